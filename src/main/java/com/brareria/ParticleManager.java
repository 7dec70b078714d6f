package com.brareria;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Random;

public class ParticleManager {

	public static ArrayList<Particle> particles = new ArrayList<Particle>();
	
	public Random random = new Random();
	
	public ParticleManager() {
		
	}
	
	public void render(Graphics g) {
		Graphics2D gr = (Graphics2D) g;
		// An indexed loop is used because particles remove themselves mid-loop, which a for-each
		// would fail on. It runs backwards, so a removal does not shift the next particle into the
		// index just rendered and skip it.
		for (int i = particles.size() - 1; i >= 0; i--) {
			particles.get(i).render(gr);
		}
		
		// Restores opaque drawing after the particles' fading composites.
		gr.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1));
	}
	
	public void createRandomizedParticlesAt(int x, int y, int amount) {
		for (int i = 0, n = random.nextInt(amount)+1; i < n; i++) {
			// Each velocity component lies in [-8, 8).
			particles.add(new Particle(x, y, random.nextFloat() * 16f - 8f, random.nextFloat() * 16f - 8f, 256f));
		}
	}
	
}
