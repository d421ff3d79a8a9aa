// Stands in for the Bukkit API.
package org.bukkit.event.entity;

import org.bukkit.entity.*;

public record PlayerDeathEvent(Player getEntity) {
}
