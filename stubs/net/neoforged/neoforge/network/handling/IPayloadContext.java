// Stand-in, not NeoForge's class.
package net.neoforged.neoforge.network.handling;

public interface IPayloadContext {
}
