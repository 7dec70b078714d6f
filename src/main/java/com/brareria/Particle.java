/*
 * One fading sprite that moves, draws and ages itself on each render call, then leaves the shared
 * particle list once its time runs low.
 */
package com.brareria;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;

public class Particle {

	public int posX, posY;
	public float velX, velY;
	public float maxTime, timeLeft;
	
	public Particle(int px, int py, float vx, float vy, float time) {
		posX = px;
		posY = py;
		velX = vx;
		velY = vy;
		maxTime = time;
		timeLeft = time;
	}
	
	public void render(Graphics2D g) {
		// Adding a float to an int truncates, so the fraction of the speed is lost on every frame.
		posX += velX;
		posY += velY;
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, timeLeft/maxTime));
		g.drawImage(Resources.particles[0], posX-32, posY-32, null);
		timeLeft -= Panel3k.renderer.getSPF();
		if (timeLeft < 1f) {
			ParticleManager.particles.remove(this);
		}
	}
	
}
