// Stand-in for NeoForge's RegisterPayloadHandlersEvent: posted on each mod bus for payload
// registration.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event {
    /** Both sides are one program here, so the version always matches. */
    public PayloadRegistrar registrar(String version) { return new PayloadRegistrar(); }
}
