/*
 * Lists each feed item subtype id with the class name of the view that renders it, an optional
 * page class name and a sequential index. Static blocks build three SparseArray lookups keyed by
 * typeId once the enum constants exist, and NewsViewFactory reads the container class and index
 * tables. The class names are plain strings resolved by reflection, so moving or renaming a
 * container class means updating its entry here.
 */
package com.qihoo360.newssdk.view;

import android.util.SparseArray;

public final class ContainerTypes {

    public static enum ContainerType {
        /**
         * Arguments are index, typeId, container class and page class (null where there is none).
         * Index runs 0 to 55 in declaration order, but typeIds are neither contiguous nor sorted
         * (CT29 is 8, CT55 is 1229), so lookups go through the typeId-keyed arrays below and not
         * by position.
         */
        CT0(0,      1200,   "com.qihoo360.newssdk.view.impl.ContainerMark",     null),
        CT1(1,      1201,   "com.qihoo360.newssdk.view.impl.ContainerNews1",    "com.qihoo360.newssdk.page.NewsWebViewPage"),
        CT2(2,      1202,   "com.qihoo360.newssdk.view.impl.ContainerNews2",    "com.qihoo360.newssdk.page.NewsWebViewPage"),
        CT3(3,      1203,   "com.qihoo360.newssdk.view.impl.ContainerNews3",    "com.qihoo360.newssdk.page.NewsWebViewPage"),
        CT4(4,      1204,   "com.qihoo360.newssdk.view.impl.ContainerNews4",    "com.qihoo360.newssdk.page.NewsWebViewPage"),
        CT5(5,      1205,   "com.qihoo360.newssdk.view.impl.ContainerNews5",    "com.qihoo360.newssdk.page.NewsImagePage"),
        CT6(6,      1206,   "com.qihoo360.newssdk.view.impl.ContainerNews6",    "com.qihoo360.newssdk.page.NewsImagePage"),
        CT7(7,      1207,   "com.qihoo360.newssdk.view.impl.ContainerNews7",    "com.qihoo360.newssdk.page.NewsImagePage"),
        CT8(8,      1208,   "com.qihoo360.newssdk.view.impl.ContainerNews8",    "com.qihoo360.newssdk.page.NewsVideoPage"),
        CT9(9,      1209,   "com.qihoo360.newssdk.view.impl.ContainerNews9",    "com.qihoo360.newssdk.page.NewsVideoPage"),
        CT10(10,    1210,   "com.qihoo360.newssdk.view.impl.ContainerNews10",   null),
        CT11(11,    1211,   "com.qihoo360.newssdk.view.impl.ContainerNews11",   null),
        CT12(12,    1212,   "com.qihoo360.newssdk.view.impl.ContainerNews12",   null),
        CT13(13,    1213,   "com.qihoo360.newssdk.view.impl.ContainerNews13",   null),
        CT14(14,    1214,   "com.qihoo360.newssdk.view.impl.ContainerNews14",   null),
        CT15(15,    1215,   "com.qihoo360.newssdk.view.impl.ContainerNews15",   null),
        CT16(16,    1216,   "com.qihoo360.newssdk.view.impl.ContainerNews16",   null),
        CT17(17,    1217,   "com.qihoo360.newssdk.view.impl.ContainerNews17",   null),
        CT18(18,    1218,   "com.qihoo360.newssdk.view.impl.ContainerNews18",   null),
        CT19(19,    1219,   "com.qihoo360.newssdk.view.impl.ContainerNews19",   null),
        CT20(20,    1220,   "com.qihoo360.newssdk.view.impl.ContainerNews20",   null),
        CT21(21,    1221,   "com.qihoo360.newssdk.view.impl.ContainerNews21",   "com.qihoo360.newssdk.page.NewsVideoPage"),
        CT22(22,    1222,   "com.qihoo360.newssdk.view.impl.ContainerNews22",   null),
        CT23(23,    1223,   "com.qihoo360.newssdk.view.impl.ContainerNews23",   null),
        CT24(24,    1224,   "com.qihoo360.newssdk.view.impl.ContainerNews24",   null),
        CT25(25,    1225,   "com.qihoo360.newssdk.view.impl.ContainerNews25",   null),
        CT26(26,    1226,   "com.qihoo360.newssdk.view.impl.ContainerNews26",   null),
        /**
         * This class name breaks the ContainerNewsN pattern; typeId 1227 still maps only to it.
         */
        CT27(27,    1227,   "com.qihoo360.newssdk.view.impl.ContainerRelateNews",    null),
        CT28(28,    1228,   "com.qihoo360.newssdk.view.impl.ContainerNews28",    null),
        CT29(29,    8,      "com.qihoo360.newssdk.view.impl.ContainerApullApp8", null),
        CT30(30,    14,     "com.qihoo360.newssdk.view.impl.ContainerApullApp14", null),
        CT31(31,    20,     "com.qihoo360.newssdk.view.impl.ContainerApullApp20", null),
        CT32(32,    48,     "com.qihoo360.newssdk.view.impl.ContainerApullApp48", null),
        CT33(33,    49,     "com.qihoo360.newssdk.view.impl.ContainerApullApp49", null),
        CT34(34,    50,     "com.qihoo360.newssdk.view.impl.ContainerApullApp50", null),
        CT35(35,    51,     "com.qihoo360.newssdk.view.impl.ContainerApullApp51", null),
        CT36(36,    52,     "com.qihoo360.newssdk.view.impl.ContainerApullApp52", null),
        CT37(37,    56,     "com.qihoo360.newssdk.view.impl.ContainerApullApp56", null),
        CT38(38,    57,     "com.qihoo360.newssdk.view.impl.ContainerApullApp57", null),
        CT39(39,    58,     "com.qihoo360.newssdk.view.impl.ContainerApullApp58", null),
        CT40(40,    505,    "com.qihoo360.newssdk.view.impl.ContainerApullMv505", null),
        CT41(41,    506,    "com.qihoo360.newssdk.view.impl.ContainerApullMv506", null),
        CT42(42,    509,    "com.qihoo360.newssdk.view.impl.ContainerApullMv509", null),
        CT43(43,    1002,   "com.qihoo360.newssdk.view.impl.ContainerApullNews1002",     null),
        CT44(44,    1003,   "com.qihoo360.newssdk.view.impl.ContainerApullNews1003",     null),
        CT45(45,    1501,   "com.qihoo360.newssdk.view.impl.ContainerApullActivity1501",     null),
        CT46(46,    1502,   "com.qihoo360.newssdk.view.impl.ContainerApullActivity1502",     null),
        CT47(47,    1503,   "com.qihoo360.newssdk.view.impl.ContainerApullActivity1503",     null),
        CT48(48,    1506,   "com.qihoo360.newssdk.view.impl.ContainerApullActivity1506",     null),
        CT49(49,    1701,   "com.qihoo360.newssdk.view.impl.ContainerMvSdk1701", null),
        CT50(50,    1702,   "com.qihoo360.newssdk.view.impl.ContainerMvSdk1702", null),
        CT51(51,    1601,   "com.qihoo360.newssdk.view.impl.ContainerTtNews1601",      null),
        CT52(52,    1602,   "com.qihoo360.newssdk.view.impl.ContainerTtNews1602",      null),
        CT53(53,    1603,   "com.qihoo360.newssdk.view.impl.ContainerTtNews1603",      null),
        CT54(54,    1604,   "com.qihoo360.newssdk.view.impl.ContainerTtNews1604",      null),
        /**
         * Declared last, so its index is 55 even though its typeId 1229 sits with the 1200-range
         * entries; indexes follow declaration order, not typeId.
         */
        CT55(55,    1229,   "com.qihoo360.newssdk.view.impl.ContainerNews29",    null),
        ;

        ContainerType(int index, int typeId, String containerClassName, String pageClassName) {
            this.index = index;
            this.typeId = typeId;
            this.containerClassName = containerClassName;
            this.pageClassName = pageClassName;
        }

        /**
         * Value returned by NewsViewFactory.getTypeIndex; 0 is also the fallback for unknown
         * subtypes, so those cannot be told apart from CT0.
         */
        public final int index;
        public final int typeId;
        /**
         * Fully qualified name; NewsViewFactory can build the view only if this class extends
         * BaseNewsView and has a public (Context, FeedItem) constructor.
         */
        public final String containerClassName;
        /**
         * May be null; pageClasses stores the null as the value for that typeId.
         */
        public final String pageClassName;

        /**
         * Enum constants are created before any other static, and static fields and blocks then
         * run in text order, so each table must be declared before its filling block or the block
         * would put into null.
         */
        public final static SparseArray<String> containerClasses = new SparseArray<String>();

        static {
            for (ContainerType type : ContainerType.values()) {
                // All typeIds in the table are distinct, so each key has exactly one class; a
                // repeated typeId would silently keep the later entry.
                containerClasses.put(type.typeId, type.containerClassName);
            }
        }

        public final static SparseArray<String> pageClasses = new SparseArray<String>();

        static {
            for (ContainerType type : ContainerType.values()) {
                // get returns null both for an unknown typeId and for an entry with no page class,
                // so callers cannot tell the two apart.
                pageClasses.put(type.typeId, type.pageClassName);
            }
        }

        public final static SparseArray<Integer> indexes = new SparseArray<Integer>();

        static {
            for (ContainerType type : ContainerType.values()) {
                // Values are boxed Integers; get returns null for an unknown typeId, and
                // getTypeIndex maps that to 0.
                indexes.put(type.typeId, type.index);
            }
        }

    }
}
