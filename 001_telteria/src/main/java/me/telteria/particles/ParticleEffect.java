/*
 * Shows the Bukkit particle named like the constant to each listed player, with the given spread,
 * speed and count.
 */
package me.telteria.particles;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;

public enum ParticleEffect {
	FIREWORKS_SPARK, FLAME, SPELL_WITCH;

	public void display(float offsetX, float offsetY, float offsetZ, float speed, int amount, Location center,
			Player... players) {
		for (Player player : players) {
			player.spawnParticle(Particle.valueOf(name()), center, amount, offsetX, offsetY, offsetZ, speed);
		}
	}
}
