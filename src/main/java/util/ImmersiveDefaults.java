/*
 * ImmersiveMode.apply uses this value as its fallback when the preference is unset.
 */
package util;

/**
 * Whether immersive mode is on before the player sets it (preference KEY_IMMERSIVE_MODE).
 */
public final class ImmersiveDefaults {
    public static boolean enabled;
}
