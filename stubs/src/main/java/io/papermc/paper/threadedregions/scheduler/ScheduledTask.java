// Stand-in (stubs/) for the Folia scheduler API: called members only.
package io.papermc.paper.threadedregions.scheduler;

public interface ScheduledTask {
    CancelledState cancel();

    enum CancelledState { CANCELLED_BY_CALLER }
}
