// Stand-in (stubs/) for the Paper API: called members only.
package org.bukkit.event;

public abstract class Event {
}
