/*
 * Holds a set of empty static nested classes with no members. The only relation among them is that
 * WASHER extends LAUNDRY, so a WASHER instance is also a LAUNDRY.
 */
package com.talbeza.connect;

public class ERD {

    public static  class COMMON{
    }

    public static  class DISHDRAWER{
    }

    public static  class LAUNDRY{
    }

    public static  class WASHER extends LAUNDRY{
    }

    public static class DRYER{
    }

    public static  class FRIDGE{
    }

    public static  class HEARTHOVEN{
    }

    public static  class ADVANTIUM{
    }

    public static  class HOOD{
    }

    public static class LcdOven{
    }

    public static class MICROWAVE{
    }

    public static class OVEN{
    }

    public static class GASCOOKTOP{
    }

    public static class PIZZAOVEN{
    }

    public static class DISHWASHER{
    }
}
