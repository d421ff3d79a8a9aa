// Stands in for the Bukkit API.
package org.bukkit;

public enum Particle {
	FIREWORKS_SPARK, FLAME, SPELL_WITCH
}
