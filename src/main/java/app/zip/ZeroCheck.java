/*
 * Integer zero tests. differsInZero is true when exactly one argument is zero: (0, 5) gives true,
 * while (0, 0) and (3, 7) give false.
 */
package app.zip;

/**
 * 工具类
 */
public class ZeroCheck {
    private ZeroCheck() {
    }

    public static boolean differsInZero(int value1, int value2) {
        boolean isFirstValueZero = isZero(value1);
        boolean isSecondValueZero = isZero(value2);
        return isFirstValueZero != isSecondValueZero;
    }

    public static boolean isZero(int value) {
        return value == 0;
    }
}
