// Stand-in for FML's FMLCommonSetupEvent: work queued here runs on the main thread after setup.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public void enqueueWork(Runnable runnable) { work.add(runnable); }

    /** Run by the host once the event has been posted. */
    public void runQueuedWork() { work.forEach(Runnable::run); }
}
