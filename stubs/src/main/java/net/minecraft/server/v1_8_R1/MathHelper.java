// Stand-in for the server internals' MathHelper (v1_8_R1): the square root the plugins call.
package net.minecraft.server.v1_8_R1;

public class MathHelper {
    public static float sqrt(double value) { return (float) Math.sqrt(value); }
}
