/*
 * Declares integer event codes in nested holder classes, one class per block of values, for
 * callers such as ActiveLogHelper. isListed checks a code against a fixed list. Codes are compared
 * only by their int value, so a constant's name or holder class has no effect at runtime; only the
 * number matters.
 */
package com.zalravia.base.analytics;

public class LogEventCodes {

    // Codes accepted by isListed
    private static final int[] isListedCode = {
            CodeGroup100.CODE_100,
            CodeGroup6800.CODE_6800,
            CodeGroup5600.CODE_5600,
            CodeGroup11500.CODE_11500,
            CodeGroup8200.CODE_8200,
            CodeGroup13000.CODE_13000,
            CodeGroup3600.CODE_3600,
    };

    /**
     * Scans the seven entries of isListedCode in order and stops at the first match; an unmatched
     * code returns false. Each listed entry is the first constant of its group. For example,
     * isListed(5600) is true and isListed(5601) is false, even though both constants are in
     * CodeGroup5600.
     */
    public static boolean isListed(int code) {
        boolean listed = false;
        // Linear search is enough for seven values. Adding a code to the array is the only change
        // needed for isListed to accept it.
        for (int listedCode : isListedCode) {
            if (listedCode == code) {
                listed = true;
                break;
            }
        }
        return listed;
    }

    /**
     * CodeGroup2.CODE_2 is the code logPageUsage sends. Each constant's value equals the number in
     * its name, here 2 through 16. No two constants shown share a value; keep it that way, because
     * isListed and the report list match by value alone.
     */
    public static class CodeGroup2 {
        public static final int CODE_2 = 2;
        public static final int CODE_3 = 3;
        public static final int CODE_4 = 4;
        public static final int CODE_5 = 5;
        public static final int CODE_6 = 6;
        public static final int CODE_7 = 7;
        public static final int CODE_8 = 8;
        public static final int CODE_9 = 9;
        public static final int CODE_10 = 10;
        public static final int CODE_11 = 11;
        public static final int CODE_12 = 12;
        public static final int CODE_13 = 13;
        public static final int CODE_14 = 14;
        public static final int CODE_15 = 15;
        public static final int CODE_16 = 16;
    }

    /**
     * Holds 100 to 105 and 107 to 126. There is no constant for 106, so a new code between them
     * must not reuse any existing number.
     */
    public static class CodeGroup100 {
        /**
         * CODE_100 is one of the seven codes accepted by isListed.
         */
        public static final int CODE_100 = 100;
        public static final int CODE_101 = 101;
        public static final int CODE_102 = 102;
        public static final int CODE_103 = 103;
        public static final int CODE_104 = 104;
        public static final int CODE_105 = 105;
        public static final int CODE_107 = 107;
        public static final int CODE_108 = 108;
        public static final int CODE_109 = 109;
        public static final int CODE_110 = 110;
        public static final int CODE_111 = 111;
        public static final int CODE_112 = 112;
        public static final int CODE_113 = 113;
        public static final int CODE_114 = 114;
        public static final int CODE_115 = 115;
        public static final int CODE_116 = 116;
        public static final int CODE_117 = 117;
        public static final int CODE_118 = 118;
        public static final int CODE_119 = 119;
        public static final int CODE_120 = 120;
        public static final int CODE_121 = 121;
        public static final int CODE_122 = 122;
        public static final int CODE_123 = 123;
        public static final int CODE_124 = 124;
        public static final int CODE_125 = 125;
        public static final int CODE_126 = 126;
    }

    public static class CodeGroup200 {
        public static final int CODE_200 = 200;
        public static final int CODE_201 = 201;
        public static final int CODE_202 = 202;
        public static final int CODE_203 = 203;
        public static final int CODE_204 = 204;
        public static final int CODE_205 = 205;
        public static final int CODE_206 = 206;
        public static final int CODE_207 = 207;
        public static final int CODE_208 = 208;
        public static final int CODE_209 = 209;
        public static final int CODE_210 = 210;
    }

    public static class CodeGroup300 {
        public static final int CODE_300 = 300;
        public static final int CODE_301 = 301;
        public static final int CODE_302 = 302;
        public static final int CODE_303 = 303;
    }

    /**
     * Besides 400 to 404, this class also holds 4001 and 4002. Those values lie in the 4000 block,
     * which CodeGroup4000 starts with CODE_4000. Search by value, not by class name, before adding
     * a 40xx code.
     */
    public static class CodeGroup400 {
        public static final int CODE_400 = 400;
        public static final int CODE_401 = 401;
        public static final int CODE_402 = 402;
        public static final int CODE_403 = 403;
        public static final int CODE_404 = 404;
        /**
         * The value 4001 falls outside the 400 to 499 range of the other constants in this class.
         */
        public static final int CODE_4001 = 4001;
        public static final int CODE_4002 = 4002;
    }

    public static class CodeGroup500 {
        public static final int CODE_500 = 500;
        public static final int CODE_501 = 501;
    }

    public static class CodeGroup600 {
        public static final int CODE_600 = 600;
    }

    public static class CodeGroup700 {
        public static final int CODE_700 = 700;
    }

    public static class CodeGroup800 {
        public static final int CODE_800 = 800;
        public static final int CODE_801 = 801;
        public static final int CODE_802 = 802;
    }

    public static class CodeGroup900 {
        public static final int CODE_900 = 900;
        public static final int CODE_901 = 901;
        public static final int CODE_902 = 902;
        public static final int CODE_903 = 903;
        public static final int CODE_904 = 904;
        public static final int CODE_905 = 905;
    }

    public static class CodeGroup1000 {
        public static final int CODE_1000 = 1000;
        public static final int CODE_1001 = 1001;
        public static final int CODE_1002 = 1002;
        public static final int CODE_1003 = 1003;
        public static final int CODE_1004 = 1004;
        public static final int CODE_1005 = 1005;
        public static final int CODE_1006 = 1006;
    }

    public static class CodeGroup1100 {
        public static final int CODE_1100 = 1100;
        public static final int CODE_1101 = 1101;
        public static final int CODE_1102 = 1102;
    }

    public static class CodeGroup1200 {
        public static final int CODE_1200 = 1200;
    }

    public static class CodeGroup1300 {
        public static final int CODE_1300 = 1300;
        public static final int CODE_1301 = 1301;
    }

    public static class CodeGroup1400 {
        public static final int CODE_1400 = 1400;
    }

    public static class CodeGroup1500 {
        public static final int CODE_1500 = 1500;
        public static final int CODE_1501 = 1501;
    }

    public static class CodeGroup1600 {
        public static final int CODE_1600 = 1600;
        public static final int CODE_1601 = 1601;
        public static final int CODE_1602 = 1602;
    }

    public static class CodeGroup1700 {
        public static final int CODE_1700 = 1700;
        public static final int CODE_1701 = 1701;
        public static final int CODE_1702 = 1702;
        public static final int CODE_1703 = 1703;
        public static final int CODE_1704 = 1704;
        public static final int CODE_1705 = 1705;
    }

    public static class CodeGroup1800 {
        public static final int CODE_1800 = 1800;
        public static final int CODE_1801 = 1801;
        public static final int CODE_1802 = 1802;
        public static final int CODE_1803 = 1803;
        public static final int CODE_1804 = 1804;
        public static final int CODE_1805 = 1805;
    }

    public static class CodeGroup1900 {
        public static final int CODE_1900 = 1900;
        public static final int CODE_1901 = 1901;
        public static final int CODE_1902 = 1902;
        public static final int CODE_1903 = 1903;
    }

    public static class CodeGroup2000 {
        public static final int CODE_2000 = 2000;
    }

    public static class CodeGroup2100 {
        public static final int CODE_2100 = 2100;
    }

    public static class CodeGroup2200 {
        public static final int CODE_2200 = 2200;
    }

    public static class CodeGroup2300 {
        public static final int CODE_2300 = 2300;
        public static final int CODE_2301 = 2301;
        public static final int CODE_2302 = 2302;
        public static final int CODE_2303 = 2303;
        public static final int CODE_2304 = 2304;
        public static final int CODE_2305 = 2305;
    }

    public static class CodeGroup2400 {
        public static final int CODE_2400 = 2400;
    }

    public static class CodeGroup2500 {
        public static final int CODE_2500 = 2500;
    }

    public static class CodeGroup2600 {
        public static final int CODE_2600 = 2600;
    }

    public static class CodeGroup2700 {
        public static final int CODE_2700 = 2700;
    }

    public static class CodeGroup2800 {
        public static final int CODE_2800 = 2800;
    }

    public static class CodeGroup2900 {
        public static final int CODE_2900 = 2900;
    }

    public static class CodeGroup3000 {
        public static final int CODE_3000 = 3000;
    }

    public static class CodeGroup3100 {
        public static final int CODE_3100 = 3100;
    }

    public static class CodeGroup3200 {
        public static final int CODE_3200 = 3200;
        public static final int CODE_3201 = 3201;
        public static final int CODE_3202 = 3202;
    }

    public static class CodeGroup3300 {
        public static final int CODE_3300 = 3300;
    }

    public static class CodeGroup3400 {
        public static final int CODE_3400 = 3400;
    }

    public static class CodeGroup3500 {
        public static final int CODE_3500 = 3500;
    }

    /**
     * CODE_3600 is listed in isListedCode.
     */
    public static class CodeGroup3600 {
        public static final int CODE_3600 = 3600;
    }

    public static class CodeGroup3700 {
        public static final int CODE_3700 = 3700;
    }

    public static class CodeGroup3800 {
        public static final int CODE_3800 = 3800;
    }

    public static class CodeGroup3900 {
        public static final int CODE_3900 = 3900;
    }

    public static class CodeGroup4000 {
        public static final int CODE_4000 = 4000;
    }

    public static class CodeGroup4100 {
        public static final int CODE_4100 = 4100;
        public static final int CODE_4101 = 4101;
        public static final int CODE_4102 = 4102;
        public static final int CODE_4103 = 4103;
        public static final int CODE_4104 = 4104;
        public static final int CODE_4105 = 4105;
    }

    public static class CodeGroup4200 {
        public static final int CODE_4200 = 4200;
    }

    public static class CodeGroup4300 {
        public static final int CODE_4300 = 4300;
    }

    public static class CodeGroup4400 {
        public static final int CODE_4400 = 4400;
    }

    public static class CodeGroup4500 {
        public static final int CODE_4500 = 4500;
    }

    public static class CodeGroup4600 {
        public static final int CODE_4600 = 4600;
    }

    public static class CodeGroup4700 {
        public static final int CODE_4700 = 4700;
        public static final int CODE_4701 = 4701;
        public static final int CODE_4702 = 4702;
    }

    public static class CodeGroup4800 {
        public static final int CODE_4800 = 4800;
        public static final int CODE_4801 = 4801;
    }

    public static class CodeGroup4900 {
        public static final int CODE_4900 = 4900;
    }

    public static class CodeGroup5000 {
        public static final int CODE_5000 = 5000;
        public static final int CODE_5001 = 5001;
        public static final int CODE_5002 = 5002;
    }

    public static class CodeGroup5100 {
        public static final int CODE_5100 = 5100;
        public static final int CODE_5101 = 5101;
        public static final int CODE_5102 = 5102;
        public static final int CODE_5103 = 5103;
    }

    public static class CodeGroup5200 {
        public static final int CODE_5200 = 5200;
        public static final int CODE_5201 = 5201;
    }

    public static class CodeGroup5300 {
        public static final int CODE_5300 = 5300;
        public static final int CODE_5301 = 5301;
        public static final int CODE_5302 = 5302;
        public static final int CODE_5303 = 5303;
    }

    /**
     * The values here are 5400, 5401, 5403, 5404, 5406 and 5407; 5402 and 5405 are not used.
     */
    public static class CodeGroup5400 {
        public static final int CODE_5400 = 5400;
        public static final int CODE_5401 = 5401;
        public static final int CODE_5403 = 5403;
        public static final int CODE_5404 = 5404;
        public static final int CODE_5406 = 5406;
        public static final int CODE_5407 = 5407;
    }

    public static class CodeGroup5500 {
        public static final int CODE_5500 = 5500;
    }

    /**
     * CodeGroup5600 skips 5602. Only CODE_5600 of its ten constants is accepted by isListed.
     */
    public static class CodeGroup5600 {
        public static final int CODE_5600 = 5600;
        public static final int CODE_5601 = 5601;
        public static final int CODE_5603 = 5603;
        public static final int CODE_5604 = 5604;
        public static final int CODE_5605 = 5605;
        public static final int CODE_5606 = 5606;
        public static final int CODE_5607 = 5607;
        public static final int CODE_5608 = 5608;
        public static final int CODE_5609 = 5609;
        public static final int CODE_5610 = 5610;
    }

    public static class CodeGroup5700 {
        public static final int CODE_5700 = 5700;
        public static final int CODE_5701 = 5701;
    }

    public static class CodeGroup5800 {
        public static final int CODE_5800 = 5800;
    }

    public static class CodeGroup5900 {
        public static final int CODE_5900 = 5900;
    }

    public static class CodeGroup6000 {
        public static final int CODE_6000 = 6000;
        public static final int CODE_6001 = 6001;
        public static final int CODE_6002 = 6002;
        public static final int CODE_6003 = 6003;
    }

    /**
     * Holds the 22 consecutive values 6100 to 6121.
     */
    public static class CodeGroup6100 {
        public static final int CODE_6100 = 6100;
        public static final int CODE_6101 = 6101;
        public static final int CODE_6102 = 6102;
        public static final int CODE_6103 = 6103;
        public static final int CODE_6104 = 6104;
        public static final int CODE_6105 = 6105;
        public static final int CODE_6106 = 6106;
        public static final int CODE_6107 = 6107;
        public static final int CODE_6108 = 6108;
        public static final int CODE_6109 = 6109;
        public static final int CODE_6110 = 6110;
        public static final int CODE_6111 = 6111;
        public static final int CODE_6112 = 6112;
        public static final int CODE_6113 = 6113;
        public static final int CODE_6114 = 6114;
        public static final int CODE_6115 = 6115;
        public static final int CODE_6116 = 6116;
        public static final int CODE_6117 = 6117;
        public static final int CODE_6118 = 6118;
        public static final int CODE_6119 = 6119;
        public static final int CODE_6120 = 6120;
        public static final int CODE_6121 = 6121;
    }

    public static class CodeGroup6200 {
        public static final int CODE_6200 = 6200;
        public static final int CODE_6201 = 6201;
        public static final int CODE_6202 = 6202;
        public static final int CODE_6203 = 6203;
    }

    public static class CodeGroup6300 {
        public static final int CODE_6300 = 6300;
    }

    public static class CodeGroup6400 {
        public static final int CODE_6400 = 6400;
    }

    public static class CodeGroup6500 {
        public static final int CODE_6500 = 6500;
    }

    public static class CodeGroup6600 {
        public static final int CODE_6600 = 6600;
    }

    public static class CodeGroup6700 {
        public static final int CODE_6700 = 6700;
        public static final int CODE_6701 = 6701;
        public static final int CODE_6702 = 6702;
    }

    /**
     * Only CODE_6800 from this group is in isListedCode; 6801 to 6805 make isListed return false.
     */
    public static class CodeGroup6800 {
        public static final int CODE_6800 = 6800;
        public static final int CODE_6801 = 6801;
        public static final int CODE_6802 = 6802;
        public static final int CODE_6803 = 6803;
        public static final int CODE_6804 = 6804;
        public static final int CODE_6805 = 6805;
    }

    public static class CodeGroup6900 {
        public static final int CODE_6900 = 6900;
        public static final int CODE_6901 = 6901;
        public static final int CODE_6902 = 6902;
        public static final int CODE_6903 = 6903;
        public static final int CODE_6904 = 6904;
        public static final int CODE_6905 = 6905;
        public static final int CODE_6906 = 6906;
        public static final int CODE_6907 = 6907;
        public static final int CODE_6908 = 6908;
    }

    public static class CodeGroup7000 {
        public static final int CODE_7000 = 7000;
        public static final int CODE_7001 = 7001;
    }

    public static class CodeGroup7100 {
        public static final int CODE_7100 = 7100;
        public static final int CODE_7101 = 7101;
    }

    public static class CodeGroup7200 {
        public static final int CODE_7200 = 7200;
        public static final int CODE_7201 = 7201;
        public static final int CODE_7202 = 7202;
        public static final int CODE_7203 = 7203;
        public static final int CODE_7204 = 7204;
    }

    public static class CodeGroup7300 {
        public static final int CODE_7300 = 7300;
        public static final int CODE_7301 = 7301;
        public static final int CODE_7302 = 7302;
    }

    public static class CodeGroup7400 {
        public static final int CODE_7400 = 7400;
        public static final int CODE_7401 = 7401;
        public static final int CODE_7402 = 7402;
        public static final int CODE_7403 = 7403;
    }

    public static class CodeGroup7500 {
        public static final int CODE_7500 = 7500;
        public static final int CODE_7501 = 7501;
        public static final int CODE_7502 = 7502;
    }

    public static class CodeGroup7600 {
        public static final int CODE_7600 = 7600;
        public static final int CODE_7601 = 7601;
    }

    public static class CodeGroup7700 {
        public static final int CODE_7700 = 7700;
        public static final int CODE_7701 = 7701;
    }

    public static class CodeGroup7800 {
        public static final int CODE_7800 = 7800;
    }

    public static class CodeGroup7900 {
        public static final int CODE_7900 = 7900;
    }

    public static class CodeGroup8000 {
        public static final int CODE_8000 = 8000;
    }

    public static class CodeGroup8100 {
        public static final int CODE_8100 = 8100;
    }

    /**
     * Constants here are declared out of numeric order, for example 8206 before 8201 and 8225
     * before 8223. Order does not matter for static constants. Only CODE_8200 is in isListedCode.
     */
    public static class CodeGroup8200 {
        public static final int CODE_8200 = 8200;
        public static final int CODE_8206 = 8206;
        public static final int CODE_8207 = 8207;
        public static final int CODE_8201 = 8201;
        public static final int CODE_8202 = 8202;
        public static final int CODE_8204 = 8204;
        public static final int CODE_8205 = 8205;
        public static final int CODE_8215 = 8215;
        public static final int CODE_8221 = 8221;
        public static final int CODE_8225 = 8225;
        public static final int CODE_8223 = 8223;
        public static final int CODE_8224 = 8224;
        public static final int CODE_8226 = 8226;
        public static final int CODE_8227 = 8227;
        public static final int CODE_8228 = 8228;
        public static final int CODE_8229 = 8229;
    }

    public static class CodeGroup8300 {
        public static final int CODE_8300 = 8300;
        public static final int CODE_8301 = 8301;
    }

    public static class CodeGroup8400 {
        public static final int CODE_8400 = 8400;
    }

    public static class CodeGroup8500 {
        public static final int CODE_8500 = 8500;
    }

    public static class CodeGroup8600 {
        public static final int CODE_8600 = 8600;
    }

    public static class CodeGroup8700 {
        public static final int CODE_8700 = 8700;
    }

    public static class CodeGroup8800 {
        public static final int CODE_8800 = 8800;
    }

    public static class CodeGroup8900 {
        public static final int CODE_8900 = 8900;
    }

    public static class CodeGroup9000 {
        public static final int CODE_9000 = 9000;
    }

    public static class CodeGroup9100 {
        public static final int CODE_9100 = 9100;
    }

    public static class CodeGroup9200 {
        public static final int CODE_9200 = 9200;
    }

    public static class CodeGroup9300 {
        public static final int CODE_9300 = 9300;
    }

    public static class CodeGroup9400 {
        public static final int CODE_9400 = 9400;
        public static final int CODE_9401 = 9401;
        public static final int CODE_9402 = 9402;
    }

    public static class CodeGroup9500 {
        public static final int CODE_9500 = 9500;
    }

    public static class CodeGroup9600 {
        public static final int CODE_9600 = 9600;
    }

    public static class CodeGroup9700 {
        public static final int CODE_9700 = 9700;
        public static final int CODE_9701 = 9701;
    }

    public static class CodeGroup9800 {
        public static final int CODE_9800 = 9800;
    }

    public static class CodeGroup9900 {
        public static final int CODE_9900 = 9900;
    }

    public static class CodeGroup10000 {
        public static final int CODE_10000 = 10000;
    }

    public static class CodeGroup10100 {
        public static final int CODE_10100 = 10100;
    }

    public static class CodeGroup10200 {
        public static final int CODE_10200 = 10200;
    }

    public static class CodeGroup10300 {
        public static final int CODE_10300 = 10300;
    }

    public static class CodeGroup10400 {
        public static final int CODE_10400 = 10400;
        public static final int CODE_10401 = 10401;
        public static final int CODE_10402 = 10402;
    }

    public static class CodeGroup10500 {
        public static final int CODE_10500 = 10500;
    }

    public static class CodeGroup10600 {
        public static final int CODE_10600 = 10600;
    }

    public static class CodeGroup10700 {
        public static final int CODE_10700 = 10700;
    }

    public static class CodeGroup10800 {
        public static final int CODE_10800 = 10800;
    }

    public static class CodeGroup10900 {
        public static final int CODE_10900 = 10900;
    }

    public static class CodeGroup11000 {
        public static final int CODE_11000 = 11000;
    }

    public static class CodeGroup11100 {
        public static final int CODE_11100 = 11100;
    }

    public static class CodeGroup11200 {
        public static final int CODE_11200 = 11200;
    }

    public static class CodeGroup11300 {
        public static final int CODE_11300 = 11300;
    }

    public static class CodeGroup11400 {
        public static final int CODE_11400 = 11400;
    }

    /**
     * Holds 11500 to 11511. Of these twelve, isListed accepts only CODE_11500.
     */
    public static class CodeGroup11500 {
        public static final int CODE_11500 = 11500;
        public static final int CODE_11501 = 11501;
        public static final int CODE_11502 = 11502;
        public static final int CODE_11503 = 11503;
        public static final int CODE_11504 = 11504;
        public static final int CODE_11505 = 11505;
        public static final int CODE_11506 = 11506;
        public static final int CODE_11507 = 11507;
        public static final int CODE_11508 = 11508;
        public static final int CODE_11509 = 11509;
        public static final int CODE_11510 = 11510;
        public static final int CODE_11511 = 11511;
    }

    public static class CodeGroup11600 {
        public static final int CODE_11600 = 11600;
        public static final int CODE_11601 = 11601;
        public static final int CODE_11602 = 11602;
    }

    public static class CodeGroup11700 {
        public static final int CODE_11700 = 11700;
    }

    public static class CodeGroup11800 {
        public static final int CODE_11800 = 11800;
    }

    public static class CodeGroup11900 {
        public static final int CODE_11900 = 11900;
    }

    public static class CodeGroup12000 {
        public static final int CODE_12000 = 12000;
        public static final int CODE_12001 = 12001;
        public static final int CODE_12002 = 12002;
    }

    public static class CodeGroup12100 {
        public static final int CODE_12100 = 12100;
    }

    public static class CodeGroup12200 {
        public static final int CODE_12200 = 12200;
    }

    /**
     * The values are 12300, 12301 and 12303 to 12305; 12302 is not used.
     */
    public static class CodeGroup12300 {
        public static final int CODE_12300 = 12300;
        public static final int CODE_12301 = 12301;
        public static final int CODE_12303 = 12303;
        public static final int CODE_12304 = 12304;
        public static final int CODE_12305 = 12305;
    }

    public static class CodeGroup12500 {
        public static final int CODE_12500 = 12500;
        public static final int CODE_12501 = 12501;
        public static final int CODE_12502 = 12502;
    }

    public static class CodeGroup12600 {
        public static final int CODE_12600 = 12600;
        public static final int CODE_12601 = 12601;
    }

    public static class CodeGroup12700 {
        public static final int CODE_12700 = 12700;
        public static final int CODE_12701 = 12701;
        public static final int CODE_12702 = 12702;
    }

    public static class CodeGroup12900 {
        public static final int CODE_12900 = 12900;
    }

    /**
     * CODE_13000 is the last of the seven codes in isListedCode.
     */
    public static class CodeGroup13000 {
        public static final int CODE_13000 = 13000;
    }

    public static class CodeGroup13100 {
        public static final int CODE_13100 = 13100;
    }

    public static class CodeGroup13200 {
        public static final int CODE_13200 = 13200;
    }

    public static class CodeGroup13300 {
        public static final int CODE_13300 = 13300;
    }

    public static class CodeGroup13400 {
        public static final int CODE_13400 = 13400;
    }

    public static class CodeGroup13500 {
        public static final int CODE_13500 = 13500;
    }

    public static class CodeGroup13600 {
        public static final int CODE_13600 = 13600;
    }

    public static class CodeGroup13700 {
        public static final int CODE_13700 = 13700;
    }

    public static class CodeGroup13800 {
        public static final int CODE_13800 = 13800;
    }

    public static class CodeGroup13900 {
        public static final int CODE_13900 = 13900;
    }

    public static class CodeGroup14000 {
        public static final int CODE_14000 = 14000;
    }

    public static class CodeGroup14100 {
        public static final int CODE_14100 = 14100;
    }

    public static class CodeGroup14200 {
        public static final int CODE_14200 = 14200;
    }

    public static class CodeGroup14300 {
        public static final int CODE_14300 = 14300;
    }

    public static class CodeGroup14400 {
        public static final int CODE_14400 = 14400;
    }

    public static class CodeGroup14500 {
        public static final int CODE_14500 = 14500;
    }

    /**
     * CodeGroup16100 to CodeGroup16300 are declared between CodeGroup14500 and CodeGroup14600.
     * Declaration order has no effect on the values.
     */
    public static class CodeGroup16100 {
        public static final int CODE_16100 = 16100;
    }

    public static class CodeGroup16200 {
        public static final int CODE_16200 = 16200;
    }

    public static class CodeGroup16300 {
        public static final int CODE_16300 = 16300;
    }

    public static class CodeGroup14600 {
        public static final int CODE_14600 = 14600;
        public static final int CODE_14601 = 14601;
    }

    public static class CodeGroup14700 {
        public static final int CODE_14700 = 14700;
    }

    public static class CodeGroup14800 {
        public static final int CODE_14800 = 14800;
    }

    public static class CodeGroup14900 {
        public static final int CODE_14900 = 14900;
    }

    public static class CodeGroup15000 {
        public static final int CODE_15000 = 15000;
    }

    public static class CodeGroup15100 {
        public static final int CODE_15100 = 15100;
    }

    public static class CodeGroup15200 {
        public static final int CODE_15200 = 15200;
    }

    public static class CodeGroup15300 {
        public static final int CODE_15300 = 15300;
    }

    public static class CodeGroup15400 {
        public static final int CODE_15400 = 15400;
    }

    public static class CodeGroup15500 {
        public static final int CODE_15500 = 15500;
    }

    public static class CodeGroup15600 {
        public static final int CODE_15600 = 15600;
    }

    public static class CodeGroup15700 {
        public static final int CODE_15700 = 15700;
    }

    public static class CodeGroup15800 {
        public static final int CODE_15800 = 15800;
    }

    public static class CodeGroup15900 {
        public static final int CODE_15900 = 15900;
    }

    public static class CodeGroup16000 {
        public static final int CODE_16000 = 16000;
    }

    public static class CodeGroup16400 {
        public static final int CODE_16400 = 16400;
    }

    public static class CodeGroup16500 {
        public static final int CODE_16500 = 16500;
    }

    public static class CodeGroup16600 {
        public static final int CODE_16600 = 16600;
    }

    public static class CodeGroup16700 {
        public static final int CODE_16700 = 16700;
    }

    public static class CodeGroup16800 {
        public static final int CODE_16800 = 16800;
    }

    public static class CodeGroup16900 {
        public static final int CODE_16900 = 16900;
    }

    public static class CodeGroup17000 {
        public static final int CODE_17000 = 17000;
    }

    public static class CodeGroup17100 {
        public static final int CODE_17100 = 17100;
    }

    public static class CodeGroup17200 {
        public static final int CODE_17200 = 17200;
    }

    public static class CodeGroup17300 {
        public static final int CODE_17300 = 17300;
    }

    public static class CodeGroup17400 {
        public static final int CODE_17400 = 17400;
    }

    public static class CodeGroup17500 {
        public static final int CODE_17500 = 17500;
    }

    public static class CodeGroup17600 {
        public static final int CODE_17600 = 17600;
    }

    public static class CodeGroup17700 {
        public static final int CODE_17700 = 17700;
    }

    public static class CodeGroup17800 {
        public static final int CODE_17800 = 17800;
    }

    public static class CodeGroup17900 {
        public static final int CODE_17900 = 17900;
    }

    public static class CodeGroup18000 {
        public static final int CODE_18000 = 18000;
    }

    public static class CodeGroup18100 {
        public static final int CODE_18100 = 18100;
    }

    public static class CodeGroup18200 {
        public static final int CODE_18200 = 18200;
    }

    public static class CodeGroup18300 {
        public static final int CODE_18300 = 18300;
    }

    public static class CodeGroup18400 {
        public static final int CODE_18400 = 18400;
    }

    public static class CodeGroup18500 {
        public static final int CODE_18500 = 18500;
    }

    public static class CodeGroup18600 {
        public static final int CODE_18600 = 18600;
    }

    public static class CodeGroup18700 {
        public static final int CODE_18700 = 18700;
    }

    public static class CodeGroup18800 {
        public static final int CODE_18800 = 18800;
    }

    public static class CodeGroup18900 {
        public static final int CODE_18900 = 18900;
    }

    public static class CodeGroup19000 {
        public static final int CODE_19000 = 19000;
    }

    public static class CodeGroup19100 {
        public static final int CODE_19100 = 19100;
    }

    public static class CodeGroup19200 {
        public static final int CODE_19200 = 19200;
    }

    public static class CodeGroup19300 {
        public static final int CODE_19300 = 19300;
    }

    public static class CodeGroup19400 {
        public static final int CODE_19400 = 19400;
    }

    public static class CodeGroup19500 {
        public static final int CODE_19500 = 19500;
    }

    public static class CodeGroup19600 {
        public static final int CODE_19600 = 19600;
    }

    public static class CodeGroup19700 {
        public static final int CODE_19700 = 19700;
        public static final int CODE_19701 = 19701;
    }

    public static class CodeGroup19800 {
        public static final int CODE_19800 = 19800;
        public static final int CODE_19801 = 19801;
    }

    public static class CodeGroup19900 {
        public static final int CODE_19900 = 19900;
    }

    /**
     * Holds 20000 to 20004, the largest five-value group at the end of the class.
     */
    public static class CodeGroup20000 {
        public static final int CODE_20000 = 20000;
        public static final int CODE_20001 = 20001;
        public static final int CODE_20002 = 20002;
        public static final int CODE_20003 = 20003;
        public static final int CODE_20004 = 20004;
    }

    public static class CodeGroup20200 {
        public static final int CODE_20200 = 20200;
    }

    public static class CodeGroup20300 {
        public static final int CODE_20300 = 20300;
        public static final int CODE_20301 = 20301;
    }

    public static class CodeGroup20400 {
        public static final int CODE_20400 = 20400;
        public static final int CODE_20401 = 20401;
        public static final int CODE_20402 = 20402;
        public static final int CODE_20403 = 20403;
    }

    public static class CodeGroup20500 {
        public static final int CODE_20500 = 20500;
        public static final int CODE_20501 = 20501;
        public static final int CODE_20502 = 20502;
    }

    public static class CodeGroup20700 {
        public static final int CODE_20700 = 20700;
        public static final int CODE_20701 = 20701;
    }

    public static class CodeGroup20800 {
        public static final int CODE_20800 = 20800;
    }

    public static class CodeGroup20900 {
        public static final int CODE_20900 = 20900;
    }

    public static class CodeGroup21000 {
        public static final int CODE_21000 = 21000;
    }

    public static class CodeGroup21100 {
        public static final int CODE_21100 = 21100;
    }

    public static class CodeGroup21300 {
        public static final int CODE_21300 = 21300;
    }

    public static class CodeGroup21400 {
        public static final int CODE_21400 = 21400;
    }

    public static class CodeGroup21500 {
        public static final int CODE_21500 = 21500;
    }

}
