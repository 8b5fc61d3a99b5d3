/*
 * Registers one implementation class under both AudioRecorder3 and IBaseService, with the same
 * name and the arguments 2350 and true.
 */
package unnamed;

public class WakeupServiceRegistrar {
    public static void registerWakeupServices() {
        ComponentRegistry.register(AudioRecorder3.class, "WakeupAndAsrServiceImpl", WakeupAndAsrServiceImpl.class, 2350, true);

        ComponentRegistry.register(IBaseService.class, "WakeupAndAsrServiceImpl", WakeupAndAsrServiceImpl.class, 2350, true);
    }
}
