/*
 * Converts device model names to three-digit manufacturer codes and back, lists the supported
 * models, and sorts models into families and feature sets. Every check is an exact, case-sensitive
 * string match.
 */
package com.ixdevia.weilyne.constant;

public class Producter {


    public static final String  product_hyx = "HYX";
    public static final String  product_fbc = "FITBANDC";
    public static final String  product_lev01 = "LEV01";
    public static final String product_b103 = "B103";
    public static final String product_b522 = "B522";

    public static final String  product_b521 = "B521";
    public static final String  product_b502 = "B502";
    public static final String  product_b521a = "B521A";
    public static final String  product_b522a = "B522A";
    public static final String  product_b502a = "B502A";
    public static final String  product_WL = "WL010";
    public static final String  product_R23 = "R23";



    public static final String product_test = "B515";


    /**
     * Unmapped types, including B515, return an empty string. Example: "B522A" gives "019". A null
     * deviceType throws NullPointerException at the first equals.
     */
    public static String deviceTypeToManufacturer(String deviceType){
        String modelCode = "";

        if (deviceType.equals(Producter.product_hyx))
            modelCode = "004";
        else if(deviceType.equals(Producter.product_fbc) )
            modelCode = "006";
        else if(deviceType.equals(Producter.product_lev01))
            modelCode = "007";
        else if(deviceType.equals(Producter.product_b103))
            modelCode = "014";
        else if(deviceType.equals(Producter.product_b522))
            modelCode = "015";
        else if(deviceType.equals(Producter.product_b521))
            modelCode = "016";
        else if(deviceType.equals(Producter.product_b502))
            modelCode = "017";
        else if(deviceType.equals(Producter.product_b521a))
            modelCode = "018";
        else if(deviceType.equals(Producter.product_b522a))
            modelCode = "019";
        else if(deviceType.equals(Producter.product_b502a))
            modelCode = "020";
        else if(deviceType.equals(Producter.product_WL))
            modelCode = "022";
        else if(deviceType.equals(Producter.product_fbc) )
            modelCode = "006";
        else if(deviceType.equals(Producter.product_lev01))
            modelCode = "007";
        else if(deviceType.equals(Producter.product_b103))
            modelCode = "014";
        else if(deviceType.equals(Producter.product_b522))
            modelCode = "015";
        else if(deviceType.equals(Producter.product_b521))
            modelCode = "016";
        else if(deviceType.equals(Producter.product_b502))
            modelCode = "017";
        else if(deviceType.equals(Producter.product_b521a))
            modelCode = "018";
        else if(deviceType.equals(Producter.product_b522a))
            modelCode = "019";
        else if(deviceType.equals(Producter.product_b502a))
            modelCode = "020";
        else if(deviceType.equals(Producter.product_WL))
            modelCode = "022";
        else if(deviceType.equals(Producter.product_R23))
            modelCode = "023";

        return modelCode;
    }

    public static String manufacturerToDeviceType(String Manufacturer){
        String deviceType = "";
        // Parses the code as a decimal number, so leading zeros do not matter: "019" gives 19,
        // which maps to "B522A". Non-numeric text or an empty string, such as the result above for
        // an unmapped type, throws NumberFormatException.
        int manufacturer = Integer.valueOf(Manufacturer);

        if (manufacturer == 4)
            deviceType = "HYX";
        else if(manufacturer == 6 )
            deviceType = "FITBANDC";
        else if(manufacturer == 7)
            deviceType = "LEV01";
        else if(manufacturer == 14)
            deviceType = "B103";
        else if(manufacturer == 15)
            deviceType = "B522";
        else if(manufacturer == 16)
            deviceType = "B521";
        else if(manufacturer == 17)
            deviceType = "B502";
        else if(manufacturer == 18)
            deviceType = "B521A";
        else if(manufacturer == 19)
            deviceType = "B522A";
        else if(manufacturer == 20)
            deviceType = "B502A";
        else if(manufacturer == 22)
            deviceType = "WL010";

        else if(manufacturer == 6 )
            deviceType = "FITBANDC";
        else if(manufacturer == 7)
            deviceType = "LEV01";
        else if(manufacturer == 14)
            deviceType = "B103";
        else if(manufacturer == 15)
            deviceType = "B522";
        else if(manufacturer == 16)
            deviceType = "B521";
        else if(manufacturer == 17)
            deviceType = "B502";
        else if(manufacturer == 18)
            deviceType = "B521A";
        else if(manufacturer == 19)
            deviceType = "B522A";
        else if(manufacturer == 20)
            deviceType = "B502A";
        else if(manufacturer == 22)
            deviceType = "WL010";

        else if(manufacturer == 23)
            deviceType = "R23";
        else{
            //unknown 手环
            deviceType = Producter.product_b521;
        }

        return deviceType;
    }


    /**
     * Builds a new array of ten models on each call, so callers may change it. It includes the
     * test model B515 but not HYX, FITBANDC or LEV01.
     */
    public static String[] getSupportDevice(){

        return new String[]{Producter.product_b521,
                Producter.product_b103,
                Producter.product_b522,
                Producter.product_b502,
                Producter.product_b522a,
                Producter.product_WL,
                Producter.product_b502a,
                Producter.product_b521a,
                Producter.product_test,
                Producter.product_R23
                };
    }

    /**
     * The B52 family is nine types, including R23 and B515. Null returns false.
     */
    public static boolean isB52Set(String type){

        if(type != null && (type.equals("B521") || type.equals("B522") || type.equals("B502") || type.equals("B521A") || type.equals("WL010") || type.equals("B522A") || type.equals("B502A") || type.equals(Producter.product_R23) || type.equals("B515")))
            return true;

        return false;
    }

    /**
     * Only LEV01 and B103 count; null returns false.
     */
    public static boolean isB10Set(String type){

        if(type != null && (type.equals("LEV01") || type.equals("B103")))
            return true;

        return false;
    }

    /**
     * True only for LEV01, the one type treated as having no sleep data.
     */
    public static boolean hasNoSleep(String type){

        if(type != null && type.equals("LEV01"))
            return true;

        return false;
    }

    public static boolean hasHeartRate(String type){

        // Six types. B522, B522A and B515 are in the B52 family but are not listed here.
        if(type != null && (type.equals("B521") || type.equals("B502") || type.equals("B521A") || type.equals("WL010") || type.equals("B502A") || type.equals(Producter.product_R23)))
            return true;

        return false;
    }

}
