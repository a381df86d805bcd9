// Stand-in for Folia's RegionizedServer (stubs/): the plugin only looks it up by name; the stand-in server hides it unless it runs as Folia.
package io.papermc.paper.threadedregions;

public final class RegionizedServer {
}
