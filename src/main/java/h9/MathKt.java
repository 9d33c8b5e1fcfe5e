/*
 * Static facade that extends d and holds E and PI as compile-time double constants; the private
 * constructor keeps it from being instantiated.
 */
package h9;

import kotlin.Metadata;
import kotlin.SinceKotlin;

@Metadata(
   d1 = {"kotlin/math/MathKt__MathHKt", "kotlin/math/MathKt__MathJVMKt"},
   k = 4,
   mv = {1, 5, 1},
   xi = 1
)
public final class MathKt extends d {
   public static final double E = 2.718281828459045D;
   public static final double PI = 3.141592653589793D;

   private MathKt() {
   }

   @SinceKotlin(
      version = "1.2"
   )
   public static void c1() {
   }

   @SinceKotlin(
      version = "1.2"
   )
   public static void d1() {
   }
}
