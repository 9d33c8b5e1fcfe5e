package constants;

/**
 * How a picture is offered (the saleType of a template in the server data).
 */
public class SaleType {
    public static final int FREE = 0;
    public static final int PAID = 1;
    public static final int SUBSCRIPTION = 2;
    public static final int REWARD = 3;
    public static final int VIP = 4;
    public static final int PURCHASE = 5;
    public static final int SHARE = 6;
    public static final int CHARGE = 7;
    public static final int LIMITED_FREE = 8;
    public static final int NEWBIE = 9;
    public static final int LOCKED = 10;
}
