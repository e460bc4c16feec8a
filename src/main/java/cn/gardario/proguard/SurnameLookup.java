/*
 * Finds which surnames a name string may start with by testing its first character against a table
 * of one-character strings and its first two characters against a table of two-character strings.
 * Both tables are static HashMaps keyed by consecutive Integer positions, and only their values
 * take part in lookups. getInstance builds and fills both tables once, under the class lock,
 * before handing out the single shared object. findSurnames then only reads them, so callers must
 * reach it through getInstance for the tables to exist. Each call returns a fresh list with the
 * one-character match, the two-character match, both, or neither.
 */
package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 姓氏查找类。包括单姓和复姓查找。
 * 
 */
public class SurnameLookup {

	/**
	 * Created eagerly when the class is initialised, but the private constructor does no work. The
	 * tables are therefore still null at that point and are built only by the first getInstance
	 * call.
	 */
	private static SurnameLookup instance = new SurnameLookup();

	/**
	 * Static, so every caller shares one table. Keys run consecutively from 0 to 777, giving 778
	 * entries. Each value is a one-character string, which is what lets it equal the one-character
	 * prefix taken in findSurnames. The Integer keys are never read by the lookup code and serve
	 * only to give each entry a distinct slot.
	 */
	private static HashMap singleSurnames;
	/**
	 * Static and shared like the single table. Keys run from 0 to 101, giving 102 entries. Each
	 * value is exactly two characters, matching the two-character prefix findSurnames builds; a
	 * value of any other length could never be equal to that prefix and so would never match.
	 */
	private static HashMap doubleSurnames;
	private HashSet surnameSet = new HashSet();

	/**
	 * Private, so getInstance is the only way to obtain the object. Construction does not touch
	 * the static tables.
	 */
	private SurnameLookup() {
	}
	
	/**
	 * The first call builds and fills the maps; later calls reuse the same tables. The same
	 * singleton is returned each time.
	 */
	public static synchronized SurnameLookup getInstance() {
		// Only the single table is tested, but it and the double table are assigned together
		// inside this branch, so one null check covers both. Because the method is synchronized, a
		// second thread arriving during the fill waits until both tables are complete instead of
		// seeing a half-filled map.
		if (singleSurnames == null) {
			// The maps are created here rather than at their declarations, so nothing is allocated
			// or filled until a caller first asks for the lookup object.
			singleSurnames = new HashMap();
			doubleSurnames = new HashMap();
			// The two fill methods write to separate maps and do not read each other's data, so
			// their relative order has no effect on lookup results.
			initSingleSurnames();
			initDoubleSurnames();
		}
		// Later calls skip the branch and return the same object. The tables are never cleared or
		// rebuilt after this point.
		return instance;
	}

	/**
	 * Fills keys 0 through 777 in ascending order with one-character values. HashMap.put replaces
	 * the value under an existing key, so any new entry must take the next unused number, 778
	 * upward. Reusing a number would silently drop the earlier value from lookups.
	 */
	private static void initSingleSurnames() {
		// Entries from key 0 up to key 59 are written as literal characters, so the source file
		// must be compiled with an encoding that reads them correctly. Otherwise these values
		// would not equal the characters taken from real input.
		singleSurnames.put(new Integer(0), "赵");
		singleSurnames.put(new Integer(1), "钱");
		singleSurnames.put(new Integer(2), "孙");
		singleSurnames.put(new Integer(3), "李");
		singleSurnames.put(new Integer(4), "周");
		singleSurnames.put(new Integer(5), "吴");
		singleSurnames.put(new Integer(6), "郑");
		singleSurnames.put(new Integer(7), "王");
		singleSurnames.put(new Integer(8), "冯");
		singleSurnames.put(new Integer(9), "陈");
		singleSurnames.put(new Integer(10), "褚");
		singleSurnames.put(new Integer(11), "卫");
		singleSurnames.put(new Integer(12), "蒋");
		singleSurnames.put(new Integer(13), "沈");
		singleSurnames.put(new Integer(14), "韩");
		singleSurnames.put(new Integer(15), "杨");
		singleSurnames.put(new Integer(16), "朱");
		singleSurnames.put(new Integer(17), "秦");
		singleSurnames.put(new Integer(18), "尤");
		singleSurnames.put(new Integer(19), "许");
		singleSurnames.put(new Integer(20), "何");
		singleSurnames.put(new Integer(21), "吕");
		singleSurnames.put(new Integer(22), "施");
		singleSurnames.put(new Integer(23), "张");
		singleSurnames.put(new Integer(24), "孔");
		singleSurnames.put(new Integer(25), "曹");
		singleSurnames.put(new Integer(26), "严");
		singleSurnames.put(new Integer(27), "华");
		singleSurnames.put(new Integer(28), "金");
		singleSurnames.put(new Integer(29), "魏");
		singleSurnames.put(new Integer(30), "陶");
		singleSurnames.put(new Integer(31), "姜");
		singleSurnames.put(new Integer(32), "戚");
		singleSurnames.put(new Integer(33), "谢");
		singleSurnames.put(new Integer(34), "邹");
		singleSurnames.put(new Integer(35), "喻");
		singleSurnames.put(new Integer(36), "柏");
		singleSurnames.put(new Integer(37), "水");
		singleSurnames.put(new Integer(38), "窦");
		singleSurnames.put(new Integer(39), "章");
		singleSurnames.put(new Integer(40), "云");
		singleSurnames.put(new Integer(41), "苏");
		singleSurnames.put(new Integer(42), "潘");
		singleSurnames.put(new Integer(43), "葛");
		singleSurnames.put(new Integer(44), "奚");
		singleSurnames.put(new Integer(45), "范");
		singleSurnames.put(new Integer(46), "彭");
		singleSurnames.put(new Integer(47), "郎");
		singleSurnames.put(new Integer(48), "鲁");
		singleSurnames.put(new Integer(49), "韦");
		singleSurnames.put(new Integer(50), "昌");
		singleSurnames.put(new Integer(51), "马");
		singleSurnames.put(new Integer(52), "苗");
		singleSurnames.put(new Integer(53), "凤");
		singleSurnames.put(new Integer(54), "花");
		singleSurnames.put(new Integer(55), "方");
		singleSurnames.put(new Integer(56), "俞");
		singleSurnames.put(new Integer(57), "任");
		singleSurnames.put(new Integer(58), "袁");
		singleSurnames.put(new Integer(59), "柳");
		// From key 60 onward the values are written as Unicode escapes. The compiler turns each
		// escape into a single char before compilation, so these entries behave exactly like the
		// literal ones above and are still one-character strings.
		singleSurnames.put(new Integer(60), "\u9093");
		singleSurnames.put(new Integer(61), "\u9c8d");
		singleSurnames.put(new Integer(62), "\u53f2");
		singleSurnames.put(new Integer(63), "\u5510");
		singleSurnames.put(new Integer(64), "\u8d39");
		singleSurnames.put(new Integer(65), "\u5ec9");
		singleSurnames.put(new Integer(66), "\u5c91");
		singleSurnames.put(new Integer(67), "\u859b");
		singleSurnames.put(new Integer(68), "\u96f7");
		singleSurnames.put(new Integer(69), "\u8d3a");
		singleSurnames.put(new Integer(70), "\u502a");
		singleSurnames.put(new Integer(71), "\u6c64");
		singleSurnames.put(new Integer(72), "\u85e4");
		singleSurnames.put(new Integer(73), "\u6bb7");
		singleSurnames.put(new Integer(74), "\u7f57");
		singleSurnames.put(new Integer(75), "\u6bd5");
		singleSurnames.put(new Integer(76), "\u90dd");
		singleSurnames.put(new Integer(77), "\u90ac");
		singleSurnames.put(new Integer(78), "\u5b89");
		singleSurnames.put(new Integer(79), "\u5e38");
		singleSurnames.put(new Integer(80), "\u4e50");
		singleSurnames.put(new Integer(81), "\u4e8e");
		singleSurnames.put(new Integer(82), "\u65f6");
		singleSurnames.put(new Integer(83), "\u4ed8");
		singleSurnames.put(new Integer(84), "\u76ae");
		singleSurnames.put(new Integer(85), "\u535e");
		singleSurnames.put(new Integer(86), "\u9f50");
		singleSurnames.put(new Integer(87), "\u5eb7");
		singleSurnames.put(new Integer(88), "\u4f0d");
		singleSurnames.put(new Integer(89), "\u4f59");
		singleSurnames.put(new Integer(90), "\u5143");
		singleSurnames.put(new Integer(91), "\u535c");
		singleSurnames.put(new Integer(92), "\u987e");
		singleSurnames.put(new Integer(93), "\u76c8");
		singleSurnames.put(new Integer(94), "\u5e73");
		singleSurnames.put(new Integer(95), "\u9ec4");
		singleSurnames.put(new Integer(96), "\u548c");
		singleSurnames.put(new Integer(97), "\u7a46");
		singleSurnames.put(new Integer(98), "\u8096");
		singleSurnames.put(new Integer(99), "\u5c39");
		singleSurnames.put(new Integer(100), "\u59da");
		singleSurnames.put(new Integer(101), "\u90b5");
		singleSurnames.put(new Integer(102), "\u6e5b");
		singleSurnames.put(new Integer(103), "\u6c6a");
		singleSurnames.put(new Integer(104), "\u7941");
		singleSurnames.put(new Integer(105), "\u6bdb");
		singleSurnames.put(new Integer(106), "\u79b9");
		singleSurnames.put(new Integer(107), "\u72c4");
		singleSurnames.put(new Integer(108), "\u7c73");
		singleSurnames.put(new Integer(109), "\u8d1d");
		singleSurnames.put(new Integer(110), "\u660e");
		singleSurnames.put(new Integer(111), "\u81e7");
		singleSurnames.put(new Integer(112), "\u8ba1");
		singleSurnames.put(new Integer(113), "\u4f0f");
		singleSurnames.put(new Integer(114), "\u6210");
		singleSurnames.put(new Integer(115), "\u6234");
		singleSurnames.put(new Integer(116), "\u8c08");
		singleSurnames.put(new Integer(117), "\u5b8b");
		singleSurnames.put(new Integer(118), "\u8305");
		singleSurnames.put(new Integer(119), "\u5e9e");
		singleSurnames.put(new Integer(120), "\u718a");
		singleSurnames.put(new Integer(121), "\u7eaa");
		singleSurnames.put(new Integer(122), "\u8212");
		singleSurnames.put(new Integer(123), "\u5c48");
		singleSurnames.put(new Integer(124), "\u9879");
		singleSurnames.put(new Integer(125), "\u795d");
		singleSurnames.put(new Integer(126), "\u8463");
		singleSurnames.put(new Integer(127), "\u6881");
		singleSurnames.put(new Integer(128), "\u675c");
		singleSurnames.put(new Integer(129), "\u962e");
		singleSurnames.put(new Integer(130), "\u84dd");
		singleSurnames.put(new Integer(131), "\u95f5");
		singleSurnames.put(new Integer(132), "\u5e2d");
		singleSurnames.put(new Integer(133), "\u5b63");
		singleSurnames.put(new Integer(134), "\u9ebb");
		singleSurnames.put(new Integer(135), "\u5f3a");
		singleSurnames.put(new Integer(136), "\u8d3e");
		singleSurnames.put(new Integer(137), "\u8def");
		singleSurnames.put(new Integer(138), "\u5a04");
		singleSurnames.put(new Integer(139), "\u5371");
		singleSurnames.put(new Integer(140), "\u6c5f");
		singleSurnames.put(new Integer(141), "\u7ae5");
		singleSurnames.put(new Integer(142), "\u989c");
		singleSurnames.put(new Integer(143), "\u90ed");
		singleSurnames.put(new Integer(144), "\u6885");
		singleSurnames.put(new Integer(145), "\u76db");
		singleSurnames.put(new Integer(146), "\u6797");
		singleSurnames.put(new Integer(147), "\u5201");
		singleSurnames.put(new Integer(148), "\u949f");
		singleSurnames.put(new Integer(149), "\u5f90");
		singleSurnames.put(new Integer(150), "\u90b1");
		singleSurnames.put(new Integer(151), "\u9a86");
		singleSurnames.put(new Integer(152), "\u9ad8");
		singleSurnames.put(new Integer(153), "\u590f");
		singleSurnames.put(new Integer(154), "\u8521");
		singleSurnames.put(new Integer(155), "\u7530");
		singleSurnames.put(new Integer(156), "\u6a0a");
		singleSurnames.put(new Integer(157), "\u80e1");
		singleSurnames.put(new Integer(158), "\u51cc");
		singleSurnames.put(new Integer(159), "\u970d");
		singleSurnames.put(new Integer(160), "\u865e");
		singleSurnames.put(new Integer(161), "\u4e07");
		singleSurnames.put(new Integer(162), "\u652f");
		singleSurnames.put(new Integer(163), "\u67ef");
		singleSurnames.put(new Integer(164), "\u661d");
		singleSurnames.put(new Integer(165), "\u7ba1");
		singleSurnames.put(new Integer(166), "\u5362");
		singleSurnames.put(new Integer(167), "\u83ab");
		singleSurnames.put(new Integer(168), "\u7ecf");
		singleSurnames.put(new Integer(169), "\u623f");
		singleSurnames.put(new Integer(170), "\u88d8");
		singleSurnames.put(new Integer(171), "\u7f2a");
		singleSurnames.put(new Integer(172), "\u5e72");
		singleSurnames.put(new Integer(173), "\u89e3");
		singleSurnames.put(new Integer(174), "\u5e94");
		singleSurnames.put(new Integer(175), "\u5b97");
		singleSurnames.put(new Integer(176), "\u4e01");
		singleSurnames.put(new Integer(177), "\u5ba3");
		singleSurnames.put(new Integer(178), "\u8d32");
		singleSurnames.put(new Integer(179), "\u90c1");
		singleSurnames.put(new Integer(180), "\u5355");
		singleSurnames.put(new Integer(181), "\u676d");
		singleSurnames.put(new Integer(182), "\u6d2a");
		singleSurnames.put(new Integer(183), "\u5305");
		singleSurnames.put(new Integer(184), "\u8bf8");
		singleSurnames.put(new Integer(185), "\u5de6");
		singleSurnames.put(new Integer(186), "\u77f3");
		singleSurnames.put(new Integer(187), "\u5d14");
		singleSurnames.put(new Integer(188), "\u5409");
		singleSurnames.put(new Integer(189), "\u94ae");
		singleSurnames.put(new Integer(190), "\u9f9a");
		singleSurnames.put(new Integer(191), "\u7a0b");
		singleSurnames.put(new Integer(192), "\u5d47");
		singleSurnames.put(new Integer(193), "\u90a2");
		singleSurnames.put(new Integer(194), "\u6ed1");
		singleSurnames.put(new Integer(195), "\u88f4");
		singleSurnames.put(new Integer(196), "\u9646");
		singleSurnames.put(new Integer(197), "\u8363");
		singleSurnames.put(new Integer(198), "\u7fc1");
		singleSurnames.put(new Integer(199), "\u8340");
		singleSurnames.put(new Integer(200), "\u7f8a");
		singleSurnames.put(new Integer(201), "\u65bc");
		singleSurnames.put(new Integer(202), "\u60e0");
		singleSurnames.put(new Integer(203), "\u7504");
		singleSurnames.put(new Integer(204), "\u66f2");
		singleSurnames.put(new Integer(205), "\u5bb6");
		singleSurnames.put(new Integer(206), "\u5c01");
		singleSurnames.put(new Integer(207), "\u82ae");
		singleSurnames.put(new Integer(208), "\u7fbf");
		singleSurnames.put(new Integer(209), "\u50a8");
		singleSurnames.put(new Integer(210), "\u9773");
		singleSurnames.put(new Integer(211), "\u6c72");
		singleSurnames.put(new Integer(212), "\u90b4");
		singleSurnames.put(new Integer(213), "\u7cdc");
		singleSurnames.put(new Integer(214), "\u677e");
		singleSurnames.put(new Integer(215), "\u4e95");
		singleSurnames.put(new Integer(216), "\u6bb5");
		singleSurnames.put(new Integer(217), "\u5bcc");
		singleSurnames.put(new Integer(218), "\u5deb");
		singleSurnames.put(new Integer(219), "\u4e4c");
		singleSurnames.put(new Integer(220), "\u7126");
		singleSurnames.put(new Integer(221), "\u5df4");
		singleSurnames.put(new Integer(222), "\u5f13");
		singleSurnames.put(new Integer(223), "\u7267");
		singleSurnames.put(new Integer(224), "\u9697");
		singleSurnames.put(new Integer(225), "\u5c71");
		singleSurnames.put(new Integer(226), "\u8c37");
		singleSurnames.put(new Integer(227), "\u8f66");
		singleSurnames.put(new Integer(228), "\u4faf");
		singleSurnames.put(new Integer(229), "\u5b93");
		singleSurnames.put(new Integer(230), "\u84ec");
		singleSurnames.put(new Integer(231), "\u5168");
		singleSurnames.put(new Integer(232), "\u90d7");
		singleSurnames.put(new Integer(233), "\u73ed");
		singleSurnames.put(new Integer(234), "\u4ef0");
		singleSurnames.put(new Integer(235), "\u79cb");
		singleSurnames.put(new Integer(236), "\u4ef2");
		singleSurnames.put(new Integer(237), "\u4f0a");
		singleSurnames.put(new Integer(238), "\u5bab");
		singleSurnames.put(new Integer(239), "\u5b81");
		singleSurnames.put(new Integer(240), "\u4ec7");
		singleSurnames.put(new Integer(241), "\u683e");
		singleSurnames.put(new Integer(242), "\u66b4");
		singleSurnames.put(new Integer(243), "\u7518");
		singleSurnames.put(new Integer(244), "\u94ad");
		singleSurnames.put(new Integer(245), "\u5389");
		singleSurnames.put(new Integer(246), "\u620e");
		singleSurnames.put(new Integer(247), "\u7956");
		singleSurnames.put(new Integer(248), "\u6b66");
		singleSurnames.put(new Integer(249), "\u7b26");
		singleSurnames.put(new Integer(250), "\u5218");
		singleSurnames.put(new Integer(251), "\u666f");
		singleSurnames.put(new Integer(252), "\u8a79");
		singleSurnames.put(new Integer(253), "\u675f");
		singleSurnames.put(new Integer(254), "\u9f99");
		singleSurnames.put(new Integer(255), "\u53f6");
		singleSurnames.put(new Integer(256), "\u5e78");
		singleSurnames.put(new Integer(257), "\u53f8");
		singleSurnames.put(new Integer(258), "\u97f6");
		singleSurnames.put(new Integer(259), "\u90dc");
		singleSurnames.put(new Integer(260), "\u9ece");
		singleSurnames.put(new Integer(261), "\u84df");
		singleSurnames.put(new Integer(262), "\u8584");
		singleSurnames.put(new Integer(263), "\u5370");
		singleSurnames.put(new Integer(264), "\u5bbf");
		singleSurnames.put(new Integer(265), "\u767d");
		singleSurnames.put(new Integer(266), "\u6000");
		singleSurnames.put(new Integer(267), "\u84b2");
		singleSurnames.put(new Integer(268), "\u53f0");
		singleSurnames.put(new Integer(269), "\u4ece");
		singleSurnames.put(new Integer(270), "\u9102");
		singleSurnames.put(new Integer(271), "\u7d22");
		singleSurnames.put(new Integer(272), "\u54b8");
		singleSurnames.put(new Integer(273), "\u7c4d");
		singleSurnames.put(new Integer(274), "\u8d56");
		singleSurnames.put(new Integer(275), "\u5353");
		singleSurnames.put(new Integer(276), "\u853a");
		singleSurnames.put(new Integer(277), "\u5c60");
		singleSurnames.put(new Integer(278), "\u8499");
		singleSurnames.put(new Integer(279), "\u6c60");
		singleSurnames.put(new Integer(280), "\u4e54");
		singleSurnames.put(new Integer(281), "\u9634");
		singleSurnames.put(new Integer(282), "\u9b31");
		singleSurnames.put(new Integer(283), "\u80e5");
		singleSurnames.put(new Integer(284), "\u80fd");
		singleSurnames.put(new Integer(285), "\u82cd");
		singleSurnames.put(new Integer(286), "\u53cc");
		singleSurnames.put(new Integer(287), "\u95fb");
		singleSurnames.put(new Integer(288), "\u8398");
		singleSurnames.put(new Integer(289), "\u515a");
		singleSurnames.put(new Integer(290), "\u7fdf");
		singleSurnames.put(new Integer(291), "\u8c2d");
		singleSurnames.put(new Integer(292), "\u8d21");
		singleSurnames.put(new Integer(293), "\u52b3");
		singleSurnames.put(new Integer(294), "\u9004");
		singleSurnames.put(new Integer(295), "\u59ec");
		singleSurnames.put(new Integer(296), "\u7533");
		singleSurnames.put(new Integer(297), "\u6276");
		singleSurnames.put(new Integer(298), "\u5835");
		singleSurnames.put(new Integer(299), "\u5189");
		singleSurnames.put(new Integer(300), "\u5bb0");
		singleSurnames.put(new Integer(301), "\u90e6");
		singleSurnames.put(new Integer(302), "\u96cd");
		singleSurnames.put(new Integer(303), "\u5374");
		singleSurnames.put(new Integer(304), "\u74a9");
		singleSurnames.put(new Integer(305), "\u6851");
		singleSurnames.put(new Integer(306), "\u6842");
		singleSurnames.put(new Integer(307), "\u6fee");
		singleSurnames.put(new Integer(308), "\u725b");
		singleSurnames.put(new Integer(309), "\u5bff");
		singleSurnames.put(new Integer(310), "\u901a");
		singleSurnames.put(new Integer(311), "\u8fb9");
		singleSurnames.put(new Integer(312), "\u6248");
		singleSurnames.put(new Integer(313), "\u71d5");
		singleSurnames.put(new Integer(314), "\u5180");
		singleSurnames.put(new Integer(315), "\u90cf");
		singleSurnames.put(new Integer(316), "\u6d66");
		singleSurnames.put(new Integer(317), "\u5c1a");
		singleSurnames.put(new Integer(318), "\u519c");
		singleSurnames.put(new Integer(319), "\u6e29");
		singleSurnames.put(new Integer(320), "\u522b");
		singleSurnames.put(new Integer(321), "\u5e84");
		singleSurnames.put(new Integer(322), "\u664f");
		singleSurnames.put(new Integer(323), "\u67f4");
		singleSurnames.put(new Integer(324), "\u77bf");
		singleSurnames.put(new Integer(325), "\u960e");
		singleSurnames.put(new Integer(326), "\u5145");
		singleSurnames.put(new Integer(327), "\u6155");
		singleSurnames.put(new Integer(328), "\u8fde");
		singleSurnames.put(new Integer(329), "\u8339");
		singleSurnames.put(new Integer(330), "\u4e60");
		singleSurnames.put(new Integer(331), "\u5ba6");
		singleSurnames.put(new Integer(332), "\u827e");
		singleSurnames.put(new Integer(333), "\u9c7c");
		singleSurnames.put(new Integer(334), "\u5bb9");
		singleSurnames.put(new Integer(335), "\u5411");
		singleSurnames.put(new Integer(336), "\u53e4");
		singleSurnames.put(new Integer(337), "\u6613");
		singleSurnames.put(new Integer(338), "\u614e");
		singleSurnames.put(new Integer(339), "\u6208");
		singleSurnames.put(new Integer(340), "\u5ed6");
		singleSurnames.put(new Integer(341), "\u5e9a");
		singleSurnames.put(new Integer(342), "\u7ec8");
		singleSurnames.put(new Integer(343), "\u66a8");
		singleSurnames.put(new Integer(344), "\u5c45");
		singleSurnames.put(new Integer(345), "\u8861");
		singleSurnames.put(new Integer(346), "\u6b65");
		singleSurnames.put(new Integer(347), "\u90fd");
		singleSurnames.put(new Integer(348), "\u803f");
		singleSurnames.put(new Integer(349), "\u6ee1");
		singleSurnames.put(new Integer(350), "\u5f18");
		singleSurnames.put(new Integer(351), "\u5321");
		singleSurnames.put(new Integer(352), "\u56fd");
		singleSurnames.put(new Integer(353), "\u6587");
		singleSurnames.put(new Integer(354), "\u5bc7");
		singleSurnames.put(new Integer(355), "\u5e7f");
		singleSurnames.put(new Integer(356), "\u7984");
		singleSurnames.put(new Integer(357), "\u9619");
		singleSurnames.put(new Integer(358), "\u4e1c");
		singleSurnames.put(new Integer(359), "\u6bb4");
		singleSurnames.put(new Integer(360), "\u6bb3");
		singleSurnames.put(new Integer(361), "\u6c83");
		singleSurnames.put(new Integer(362), "\u5229");
		singleSurnames.put(new Integer(363), "\u851a");
		singleSurnames.put(new Integer(364), "\u8d8a");
		singleSurnames.put(new Integer(365), "\u5914");
		singleSurnames.put(new Integer(366), "\u9686");
		singleSurnames.put(new Integer(367), "\u5e08");
		singleSurnames.put(new Integer(368), "\u5de9");
		singleSurnames.put(new Integer(369), "\u538d");
		singleSurnames.put(new Integer(370), "\u8042");
		singleSurnames.put(new Integer(371), "\u6641");
		singleSurnames.put(new Integer(372), "\u52fe");
		singleSurnames.put(new Integer(373), "\u6556");
		singleSurnames.put(new Integer(374), "\u878d");
		singleSurnames.put(new Integer(375), "\u51b7");
		singleSurnames.put(new Integer(376), "\u8a3e");
		singleSurnames.put(new Integer(377), "\u8f9b");
		singleSurnames.put(new Integer(378), "\u961a");
		singleSurnames.put(new Integer(379), "\u90a3");
		singleSurnames.put(new Integer(380), "\u7b80");
		singleSurnames.put(new Integer(381), "\u9976");
		singleSurnames.put(new Integer(382), "\u7a7a");
		singleSurnames.put(new Integer(383), "\u66fe");
		singleSurnames.put(new Integer(384), "\u6bcb");
		singleSurnames.put(new Integer(385), "\u6c99");
		singleSurnames.put(new Integer(386), "\u4e5c");
		singleSurnames.put(new Integer(387), "\u517b");
		singleSurnames.put(new Integer(388), "\u97a0");
		singleSurnames.put(new Integer(389), "\u987b");
		singleSurnames.put(new Integer(390), "\u4e30");
		singleSurnames.put(new Integer(391), "\u5de2");
		singleSurnames.put(new Integer(392), "\u5173");
		singleSurnames.put(new Integer(393), "\u84af");
		singleSurnames.put(new Integer(394), "\u76f8");
		singleSurnames.put(new Integer(395), "\u67e5");
		singleSurnames.put(new Integer(396), "\u8346");
		singleSurnames.put(new Integer(397), "\u7ea2");
		singleSurnames.put(new Integer(398), "\u6e38");
		singleSurnames.put(new Integer(399), "\u7afa");
		singleSurnames.put(new Integer(400), "\u6743");
		singleSurnames.put(new Integer(401), "\u902f");
		singleSurnames.put(new Integer(402), "\u76d6");
		singleSurnames.put(new Integer(403), "\u76ca");
		singleSurnames.put(new Integer(404), "\u6853");
		singleSurnames.put(new Integer(405), "\u516c");
		singleSurnames.put(new Integer(406), "\u5cb3");
		singleSurnames.put(new Integer(407), "\u5e05");
		singleSurnames.put(new Integer(408), "\u7f11");
		singleSurnames.put(new Integer(409), "\u4ea2");
		singleSurnames.put(new Integer(410), "\u51b5");
		singleSurnames.put(new Integer(411), "\u540e");
		singleSurnames.put(new Integer(412), "\u6709");
		singleSurnames.put(new Integer(413), "\u7434");
		singleSurnames.put(new Integer(414), "\u5546");
		singleSurnames.put(new Integer(415), "\u725f");
		singleSurnames.put(new Integer(416), "\u4f58");
		singleSurnames.put(new Integer(417), "\u4f74");
		singleSurnames.put(new Integer(418), "\u4f2f");
		singleSurnames.put(new Integer(419), "\u8d4f");
		singleSurnames.put(new Integer(420), "\u58a8");
		singleSurnames.put(new Integer(421), "\u54c8");
		singleSurnames.put(new Integer(422), "\u8c2f");
		singleSurnames.put(new Integer(423), "\u7b2a");
		singleSurnames.put(new Integer(424), "\u5e74");
		singleSurnames.put(new Integer(425), "\u7231");
		singleSurnames.put(new Integer(426), "\u9633");
		singleSurnames.put(new Integer(427), "\u4f5f");
		singleSurnames.put(new Integer(428), "\u8983");
		singleSurnames.put(new Integer(429), "\u533a");
		singleSurnames.put(new Integer(430), "\u5c09");
		singleSurnames.put(new Integer(431), "\u4e48");
		singleSurnames.put(new Integer(432), "\u5357");
		singleSurnames.put(new Integer(433), "\u90c7");
		singleSurnames.put(new Integer(434), "\u772d");
		singleSurnames.put(new Integer(435), "\u6734");
		singleSurnames.put(new Integer(436), "\u90c4");
		singleSurnames.put(new Integer(437), "\u768b");
		singleSurnames.put(new Integer(438), "\u5192");
		singleSurnames.put(new Integer(439), "\u63ed");
		singleSurnames.put(new Integer(440), "\u89c9");
		singleSurnames.put(new Integer(441), "\u4e1a");
		singleSurnames.put(new Integer(442), "\u7ec3");
		singleSurnames.put(new Integer(443), "\u79a4");
		singleSurnames.put(new Integer(444), "\u7109");
		singleSurnames.put(new Integer(445), "\u96ea");
		singleSurnames.put(new Integer(446), "\u6e7e");
		singleSurnames.put(new Integer(447), "\u8c0c");
		singleSurnames.put(new Integer(448), "\u4e11");
		singleSurnames.put(new Integer(449), "\u697c");
		singleSurnames.put(new Integer(450), "\u56de");
		singleSurnames.put(new Integer(451), "\u5723");
		singleSurnames.put(new Integer(452), "\u4ed3");
		singleSurnames.put(new Integer(453), "\u4e18");
		singleSurnames.put(new Integer(454), "\u8fed");
		singleSurnames.put(new Integer(455), "\u909d");
		singleSurnames.put(new Integer(456), "\u51bc");
		singleSurnames.put(new Integer(457), "\u679c");
		singleSurnames.put(new Integer(458), "\u51ae");
		singleSurnames.put(new Integer(459), "\u8fdf");
		singleSurnames.put(new Integer(460), "\u4e1b");
		singleSurnames.put(new Integer(461), "\u4fdd");
		singleSurnames.put(new Integer(462), "\u5e86");
		singleSurnames.put(new Integer(463), "\u76d8");
		singleSurnames.put(new Integer(464), "\u539f");
		singleSurnames.put(new Integer(465), "\u4fee");
		singleSurnames.put(new Integer(466), "\u62db");
		singleSurnames.put(new Integer(467), "\u6817");
		singleSurnames.put(new Integer(468), "\u5e03");
		singleSurnames.put(new Integer(469), "\u6c42");
		singleSurnames.put(new Integer(470), "\u7af9");
		singleSurnames.put(new Integer(471), "\u708e");
		singleSurnames.put(new Integer(472), "\u6765");
		singleSurnames.put(new Integer(473), "\u8863");
		singleSurnames.put(new Integer(474), "\u95e8");
		singleSurnames.put(new Integer(475), "\u624d");
		singleSurnames.put(new Integer(476), "\u90b8");
		singleSurnames.put(new Integer(477), "\u8fbe");
		singleSurnames.put(new Integer(478), "\u82d1");
		singleSurnames.put(new Integer(479), "\u9ea6");
		singleSurnames.put(new Integer(480), "\u4f8d");
		singleSurnames.put(new Integer(481), "\u6e90");
		singleSurnames.put(new Integer(482), "\u53ea");
		singleSurnames.put(new Integer(483), "\u64cd");
		singleSurnames.put(new Integer(484), "\u8d35");
		singleSurnames.put(new Integer(485), "\u4edd");
		singleSurnames.put(new Integer(486), "\u5177");
		singleSurnames.put(new Integer(487), "\u8f69");
		singleSurnames.put(new Integer(488), "\u4fe1");
		singleSurnames.put(new Integer(489), "\u521d");
		singleSurnames.put(new Integer(490), "\u8fd0");
		singleSurnames.put(new Integer(491), "\u8fc7");
		singleSurnames.put(new Integer(492), "\u4ee3");
		singleSurnames.put(new Integer(493), "\u65af");
		singleSurnames.put(new Integer(494), "\u7384");
		singleSurnames.put(new Integer(495), "\u9152");
		singleSurnames.put(new Integer(496), "\u5360");
		singleSurnames.put(new Integer(497), "\u82a6");
		singleSurnames.put(new Integer(498), "\u968b");
		singleSurnames.put(new Integer(499), "\u5c14");
		singleSurnames.put(new Integer(500), "\u5bbe");
		singleSurnames.put(new Integer(501), "\u9ed1");
		singleSurnames.put(new Integer(502), "\u6218");
		singleSurnames.put(new Integer(503), "\u6148");
		singleSurnames.put(new Integer(504), "\u4e93");
		singleSurnames.put(new Integer(505), "\u8dc3");
		singleSurnames.put(new Integer(506), "\u6446");
		singleSurnames.put(new Integer(507), "\u5170");
		singleSurnames.put(new Integer(508), "\u6ced");
		singleSurnames.put(new Integer(509), "\u9e7f");
		singleSurnames.put(new Integer(510), "\u7531");
		singleSurnames.put(new Integer(511), "\u667a");
		singleSurnames.put(new Integer(512), "\u95ea");
		singleSurnames.put(new Integer(513), "\u4f26");
		singleSurnames.put(new Integer(514), "\u5f00");
		singleSurnames.put(new Integer(515), "\u59d2");
		singleSurnames.put(new Integer(516), "\u8087");
		singleSurnames.put(new Integer(517), "\u8fee");
		singleSurnames.put(new Integer(518), "\u607d");
		singleSurnames.put(new Integer(519), "\u5c55");
		singleSurnames.put(new Integer(520), "\u627f");
		singleSurnames.put(new Integer(521), "\u8131");
		singleSurnames.put(new Integer(522), "\u6f0f");
		singleSurnames.put(new Integer(523), "\u52b1");
		singleSurnames.put(new Integer(524), "\u82df");
		singleSurnames.put(new Integer(525), "\u4f46");
		singleSurnames.put(new Integer(526), "\u8d20");
		singleSurnames.put(new Integer(527), "\u91ca");
		singleSurnames.put(new Integer(528), "\u589e");
		singleSurnames.put(new Integer(529), "\u9f0e");
		singleSurnames.put(new Integer(530), "\u7545");
		singleSurnames.put(new Integer(531), "\u9756");
		singleSurnames.put(new Integer(532), "\u9047");
		singleSurnames.put(new Integer(533), "\u96f6");
		singleSurnames.put(new Integer(534), "\u94f6");
		singleSurnames.put(new Integer(535), "\u5531");
		singleSurnames.put(new Integer(536), "\u5f69");
		singleSurnames.put(new Integer(537), "\u6a80");
		singleSurnames.put(new Integer(538), "\u95f8");
		singleSurnames.put(new Integer(539), "\u63a5");
		singleSurnames.put(new Integer(540), "\u51ac");
		singleSurnames.put(new Integer(541), "\u6c5d");
		singleSurnames.put(new Integer(542), "\u53e5");
		singleSurnames.put(new Integer(543), "\u8427");
		singleSurnames.put(new Integer(544), "\u8d99");
		singleSurnames.put(new Integer(545), "\u9322");
		singleSurnames.put(new Integer(546), "\u5b6b");
		singleSurnames.put(new Integer(547), "\u5433");
		singleSurnames.put(new Integer(548), "\u912d");
		singleSurnames.put(new Integer(549), "\u99ae");
		singleSurnames.put(new Integer(550), "\u9673");
		singleSurnames.put(new Integer(551), "\u885b");
		singleSurnames.put(new Integer(552), "\u8523");
		singleSurnames.put(new Integer(553), "\u700b");
		singleSurnames.put(new Integer(554), "\u97d3");
		singleSurnames.put(new Integer(555), "\u694a");
		singleSurnames.put(new Integer(556), "\u8a31");
		singleSurnames.put(new Integer(557), "\u5442");
		singleSurnames.put(new Integer(558), "\u5f35");
		singleSurnames.put(new Integer(559), "\u56b4");
		singleSurnames.put(new Integer(560), "\u83ef");
		singleSurnames.put(new Integer(561), "\u8b1d");
		singleSurnames.put(new Integer(562), "\u9112");
		singleSurnames.put(new Integer(563), "\u7ac7");
		singleSurnames.put(new Integer(564), "\u96f2");
		singleSurnames.put(new Integer(565), "\u8607");
		singleSurnames.put(new Integer(566), "\u7bc4");
		singleSurnames.put(new Integer(567), "\u9b6f");
		singleSurnames.put(new Integer(568), "\u97cb");
		singleSurnames.put(new Integer(569), "\u99ac");
		singleSurnames.put(new Integer(570), "\u9cf3");
		singleSurnames.put(new Integer(571), "\u9127");
		singleSurnames.put(new Integer(572), "\u9b91");
		singleSurnames.put(new Integer(573), "\u8cbb");
		singleSurnames.put(new Integer(574), "\u8cc0");
		singleSurnames.put(new Integer(575), "\u6e6f");
		singleSurnames.put(new Integer(576), "\u6147");
		singleSurnames.put(new Integer(577), "\u7f85");
		singleSurnames.put(new Integer(578), "\u7562");
		singleSurnames.put(new Integer(579), "\u9114");
		singleSurnames.put(new Integer(580), "\u6a02");
		singleSurnames.put(new Integer(581), "\u6642");
		singleSurnames.put(new Integer(582), "\u9f4a");
		singleSurnames.put(new Integer(583), "\u9867");
		singleSurnames.put(new Integer(584), "\u9ec3");
		singleSurnames.put(new Integer(585), "\u8c9d");
		singleSurnames.put(new Integer(586), "\u8a08");
		singleSurnames.put(new Integer(587), "\u8ac7");
		singleSurnames.put(new Integer(588), "\u9f90");
		singleSurnames.put(new Integer(589), "\u7d00");
		singleSurnames.put(new Integer(590), "\u9805");
		singleSurnames.put(new Integer(591), "\u85cd");
		singleSurnames.put(new Integer(592), "\u9594");
		singleSurnames.put(new Integer(593), "\u8534");
		singleSurnames.put(new Integer(594), "\u5f37");
		singleSurnames.put(new Integer(595), "\u8cc8");
		singleSurnames.put(new Integer(596), "\u5a41");
		singleSurnames.put(new Integer(597), "\u984f");
		singleSurnames.put(new Integer(598), "\u9418");
		singleSurnames.put(new Integer(599), "\u99f1");
		singleSurnames.put(new Integer(600), "\u842c");
		singleSurnames.put(new Integer(601), "\u76e7");
		singleSurnames.put(new Integer(602), "\u7d93");
		singleSurnames.put(new Integer(603), "\u7e46");
		singleSurnames.put(new Integer(604), "\u4e7e");
		singleSurnames.put(new Integer(605), "\u61c9");
		singleSurnames.put(new Integer(606), "\u8cc1");
		// This value is the same string already stored under key 282. containsValue only asks
		// whether any key holds the string, so the repeat changes no lookup result; it simply
		// occupies one more of the 778 slots.
		singleSurnames.put(new Integer(607), "\u9b31");
		singleSurnames.put(new Integer(608), "\u55ae");
		singleSurnames.put(new Integer(609), "\u8af8");
		singleSurnames.put(new Integer(610), "\u9215");
		singleSurnames.put(new Integer(611), "\u9f94");
		singleSurnames.put(new Integer(612), "\u9678");
		singleSurnames.put(new Integer(613), "\u69ae");
		singleSurnames.put(new Integer(614), "\u5132");
		singleSurnames.put(new Integer(615), "\u9b06");
		singleSurnames.put(new Integer(616), "\u70cf");
		singleSurnames.put(new Integer(617), "\u8eca");
		singleSurnames.put(new Integer(618), "\u5bae");
		singleSurnames.put(new Integer(619), "\u5be7");
		singleSurnames.put(new Integer(620), "\u6b12");
		singleSurnames.put(new Integer(621), "\u9204");
		singleSurnames.put(new Integer(622), "\u53b2");
		singleSurnames.put(new Integer(623), "\u5289");
		singleSurnames.put(new Integer(624), "\u9f8d");
		singleSurnames.put(new Integer(625), "\u8449");
		singleSurnames.put(new Integer(626), "\u858a");
		singleSurnames.put(new Integer(627), "\u61f7");
		singleSurnames.put(new Integer(628), "\u5f9e");
		singleSurnames.put(new Integer(629), "\u9e79");
		singleSurnames.put(new Integer(630), "\u8cf4");
		singleSurnames.put(new Integer(631), "\u85fa");
		singleSurnames.put(new Integer(632), "\u55ac");
		singleSurnames.put(new Integer(633), "\u9670");
		singleSurnames.put(new Integer(634), "\u84bc");
		singleSurnames.put(new Integer(635), "\u96d9");
		singleSurnames.put(new Integer(636), "\u805e");
		singleSurnames.put(new Integer(637), "\u9ee8");
		singleSurnames.put(new Integer(638), "\u8b5a");
		singleSurnames.put(new Integer(639), "\u8ca2");
		singleSurnames.put(new Integer(640), "\u52de");
		singleSurnames.put(new Integer(641), "\u9148");
		singleSurnames.put(new Integer(642), "\u537b");
		singleSurnames.put(new Integer(643), "\u58fd");
		singleSurnames.put(new Integer(644), "\u908a");
		singleSurnames.put(new Integer(645), "\u90df");
		singleSurnames.put(new Integer(646), "\u8fb2");
		singleSurnames.put(new Integer(647), "\u6eab");
		singleSurnames.put(new Integer(648), "\u5225");
		singleSurnames.put(new Integer(649), "\u838a");
		singleSurnames.put(new Integer(650), "\u95bb");
		singleSurnames.put(new Integer(651), "\u9023");
		singleSurnames.put(new Integer(652), "\u7fd2");
		singleSurnames.put(new Integer(653), "\u9b5a");
		singleSurnames.put(new Integer(654), "\u7d42");
		singleSurnames.put(new Integer(655), "\u6eff");
		singleSurnames.put(new Integer(656), "\u570b");
		singleSurnames.put(new Integer(657), "\u5ee3");
		singleSurnames.put(new Integer(658), "\u797f");
		singleSurnames.put(new Integer(659), "\u95d5");
		singleSurnames.put(new Integer(660), "\u6771");
		singleSurnames.put(new Integer(661), "\u6bc6");
		singleSurnames.put(new Integer(662), "\u5e2b");
		singleSurnames.put(new Integer(663), "\u978f");
		singleSurnames.put(new Integer(664), "\u5399");
		singleSurnames.put(new Integer(665), "\u8076");
		singleSurnames.put(new Integer(666), "\u95de");
		singleSurnames.put(new Integer(667), "\u7c21");
		singleSurnames.put(new Integer(668), "\u9952");
		singleSurnames.put(new Integer(669), "\u990a");
		singleSurnames.put(new Integer(670), "\u9808");
		singleSurnames.put(new Integer(671), "\u8c50");
		singleSurnames.put(new Integer(672), "\u95dc");
		singleSurnames.put(new Integer(673), "\u834a");
		singleSurnames.put(new Integer(674), "\u7d05");
		singleSurnames.put(new Integer(675), "\u6b0a");
		singleSurnames.put(new Integer(676), "\u84cb");
		singleSurnames.put(new Integer(677), "\u5e25");
		singleSurnames.put(new Integer(678), "\u7df1");
		singleSurnames.put(new Integer(679), "\u6cc1");
		singleSurnames.put(new Integer(680), "\u5f8c");
		singleSurnames.put(new Integer(681), "\u8cde");
		singleSurnames.put(new Integer(682), "\u8b59");
		singleSurnames.put(new Integer(683), "\u611b");
		singleSurnames.put(new Integer(684), "\u967d");
		singleSurnames.put(new Integer(685), "\u5340");
		singleSurnames.put(new Integer(686), "\u9ebc");
		singleSurnames.put(new Integer(687), "\u6a38");
		singleSurnames.put(new Integer(688), "\u89ba");
		singleSurnames.put(new Integer(689), "\u696d");
		singleSurnames.put(new Integer(690), "\u7df4");
		singleSurnames.put(new Integer(691), "\u7063");
		singleSurnames.put(new Integer(692), "\u8af6");
		singleSurnames.put(new Integer(693), "\u919c");
		singleSurnames.put(new Integer(694), "\u6a13");
		singleSurnames.put(new Integer(695), "\u8056");
		singleSurnames.put(new Integer(696), "\u5009");
		singleSurnames.put(new Integer(697), "\u5775");
		singleSurnames.put(new Integer(698), "\u913a");
		singleSurnames.put(new Integer(699), "\u9072");
		singleSurnames.put(new Integer(700), "\u53e2");
		singleSurnames.put(new Integer(701), "\u6176");
		singleSurnames.put(new Integer(702), "\u76e4");
		singleSurnames.put(new Integer(703), "\u6144");
		singleSurnames.put(new Integer(704), "\u4f86");
		singleSurnames.put(new Integer(705), "\u9580");
		singleSurnames.put(new Integer(706), "\u9054");
		singleSurnames.put(new Integer(707), "\u9ea5");
		singleSurnames.put(new Integer(708), "\u8cb4");
		singleSurnames.put(new Integer(709), "\u8ed2");
		singleSurnames.put(new Integer(710), "\u904b");
		singleSurnames.put(new Integer(711), "\u904e");
		singleSurnames.put(new Integer(712), "\u8606");
		singleSurnames.put(new Integer(713), "\u723e");
		singleSurnames.put(new Integer(714), "\u8cd3");
		singleSurnames.put(new Integer(715), "\u6230");
		singleSurnames.put(new Integer(716), "\u8e8d");
		singleSurnames.put(new Integer(717), "\u64fa");
		singleSurnames.put(new Integer(718), "\u862d");
		singleSurnames.put(new Integer(719), "\u9583");
		singleSurnames.put(new Integer(720), "\u502b");
		singleSurnames.put(new Integer(721), "\u958b");
		singleSurnames.put(new Integer(722), "\u60f2");
		singleSurnames.put(new Integer(723), "\u812b");
		singleSurnames.put(new Integer(724), "\u52f5");
		singleSurnames.put(new Integer(725), "\u8c9f");
		singleSurnames.put(new Integer(726), "\u91cb");
		singleSurnames.put(new Integer(727), "\u66a2");
		singleSurnames.put(new Integer(728), "\u9280");
		singleSurnames.put(new Integer(729), "\u9598");
		singleSurnames.put(new Integer(730), "\u856d");
		singleSurnames.put(new Integer(731), "\u6822");
		singleSurnames.put(new Integer(732), "\u896c");
		singleSurnames.put(new Integer(733), "\u5f46");
		singleSurnames.put(new Integer(734), "\u8514");
		singleSurnames.put(new Integer(735), "\u4f48");
		singleSurnames.put(new Integer(736), "\u7e94");
		singleSurnames.put(new Integer(737), "\u7db5");
		singleSurnames.put(new Integer(738), "\u8b8e");
		singleSurnames.put(new Integer(739), "\u9f15");
		singleSurnames.put(new Integer(740), "\u5e79");
		singleSurnames.put(new Integer(741), "\u7a40");
		singleSurnames.put(new Integer(742), "\u9b0d");
		singleSurnames.put(new Integer(743), "\u8ff4");
		singleSurnames.put(new Integer(744), "\u50a2");
		singleSurnames.put(new Integer(745), "\u8591");
		singleSurnames.put(new Integer(746), "\u6a11");
		singleSurnames.put(new Integer(747), "\u56c9");
		singleSurnames.put(new Integer(748), "\u77c7");
		singleSurnames.put(new Integer(749), "\u97a6");
		singleSurnames.put(new Integer(750), "\u9eb4");
		singleSurnames.put(new Integer(751), "\u5900");
		singleSurnames.put(new Integer(752), "\u56cc");
		singleSurnames.put(new Integer(753), "\u81fa");
		singleSurnames.put(new Integer(754), "\u84c6");
		singleSurnames.put(new Integer(755), "\u56ae");
		singleSurnames.put(new Integer(756), "\u5016");
		singleSurnames.put(new Integer(757), "\u8129");
		singleSurnames.put(new Integer(758), "\u9b1a");
		singleSurnames.put(new Integer(759), "\u9854");
		singleSurnames.put(new Integer(760), "\u904a");
		singleSurnames.put(new Integer(761), "\u9918");
		singleSurnames.put(new Integer(762), "\u5dbd");
		singleSurnames.put(new Integer(763), "\u4f54");
		singleSurnames.put(new Integer(764), "\u96bb");
		singleSurnames.put(new Integer(765), "\u937e");
		singleSurnames.put(new Integer(766), "\u9031");
		singleSurnames.put(new Integer(767), "\u7843");
		singleSurnames.put(new Integer(768), "\u885a");
		singleSurnames.put(new Integer(769), "\u56d8");
		singleSurnames.put(new Integer(770), "\u6fdb");
		singleSurnames.put(new Integer(771), "\u7cac");
		singleSurnames.put(new Integer(772), "\u9eaf");
		singleSurnames.put(new Integer(773), "\u67b1");
		singleSurnames.put(new Integer(774), "\u98b1");
		singleSurnames.put(new Integer(775), "\u6aaf");
		singleSurnames.put(new Integer(776), "\u66cf");
		// Key 777 is the highest, which is how the table reaches 778 entries. A new entry added
		// after this line should use key 778.
		singleSurnames.put(new Integer(777), "\u8879");
	}

	/**
	 * Fills keys 0 through 101 of the double table. The same numbering rule as the single table
	 * applies: a repeated key would overwrite an earlier entry, so new values go under 102 and
	 * above.
	 */
	private static void initDoubleSurnames() {
		// 复姓列表
		doubleSurnames.put(new Integer(0), "万俟");
		// Like every entry here, this value is two characters long, so it can match only the
		// two-character prefix taken in findSurnames and never the one-character one.
		doubleSurnames.put(new Integer(1), "司马");
		doubleSurnames.put(new Integer(2), "上官");
		doubleSurnames.put(new Integer(3), "欧阳");
		doubleSurnames.put(new Integer(4), "夏侯");
		doubleSurnames.put(new Integer(5), "诸葛");
		doubleSurnames.put(new Integer(6), "闻人");
		doubleSurnames.put(new Integer(7), "东方");
		doubleSurnames.put(new Integer(8), "赫连");
		doubleSurnames.put(new Integer(9), "皇甫");
		doubleSurnames.put(new Integer(10), "尉迟");
		doubleSurnames.put(new Integer(11), "公羊");
		doubleSurnames.put(new Integer(12), "澹台");
		doubleSurnames.put(new Integer(13), "公冶");
		doubleSurnames.put(new Integer(14), "宗政");
		doubleSurnames.put(new Integer(15), "濮阳");
		doubleSurnames.put(new Integer(16), "淳于");
		doubleSurnames.put(new Integer(17), "单于");
		doubleSurnames.put(new Integer(18), "太叔");
		doubleSurnames.put(new Integer(19), "申屠");
		doubleSurnames.put(new Integer(20), "公孙");
		doubleSurnames.put(new Integer(21), "仲孙");
		doubleSurnames.put(new Integer(22), "轩辕");
		doubleSurnames.put(new Integer(23), "令狐");
		doubleSurnames.put(new Integer(24), "钟离");
		doubleSurnames.put(new Integer(25), "宇文");
		doubleSurnames.put(new Integer(26), "长孙");
		doubleSurnames.put(new Integer(27), "慕容");
		doubleSurnames.put(new Integer(28), "鲜于");
		doubleSurnames.put(new Integer(29), "闾丘");
		doubleSurnames.put(new Integer(30), "司徒");
		doubleSurnames.put(new Integer(31), "司空");
		doubleSurnames.put(new Integer(32), "亓官");
		doubleSurnames.put(new Integer(33), "司寇");
		doubleSurnames.put(new Integer(34), "仉督");
		doubleSurnames.put(new Integer(35), "子车");
		doubleSurnames.put(new Integer(36), "颛孙");
		doubleSurnames.put(new Integer(37), "端木");
		doubleSurnames.put(new Integer(38), "巫马");
		doubleSurnames.put(new Integer(39), "公西");
		doubleSurnames.put(new Integer(40), "漆雕");
		doubleSurnames.put(new Integer(41), "乐正");
		doubleSurnames.put(new Integer(42), "壤驷");
		doubleSurnames.put(new Integer(43), "公良");
		doubleSurnames.put(new Integer(44), "拓拔");
		doubleSurnames.put(new Integer(45), "夹谷");
		doubleSurnames.put(new Integer(46), "宰父");
		doubleSurnames.put(new Integer(47), "谷粱");
		doubleSurnames.put(new Integer(48), "晋楚");
		doubleSurnames.put(new Integer(49), "闫法");
		doubleSurnames.put(new Integer(50), "汝鄢");
		doubleSurnames.put(new Integer(51), "涂钦");
		doubleSurnames.put(new Integer(52), "段干");
		doubleSurnames.put(new Integer(53), "百里");
		doubleSurnames.put(new Integer(54), "东郭");
		doubleSurnames.put(new Integer(55), "南门");
		doubleSurnames.put(new Integer(56), "呼延");
		doubleSurnames.put(new Integer(57), "归海");
		doubleSurnames.put(new Integer(58), "羊舌");
		doubleSurnames.put(new Integer(59), "微生");
		doubleSurnames.put(new Integer(60), "梁丘");
		doubleSurnames.put(new Integer(61), "左丘");
		doubleSurnames.put(new Integer(62), "东门");
		doubleSurnames.put(new Integer(63), "西门");
		doubleSurnames.put(new Integer(64), "南宫");
		doubleSurnames.put(new Integer(65), "第五");
		doubleSurnames.put(new Integer(66), "言福");
		// From key 67 onward each value is written as two Unicode escapes, which compile to a
		// two-char string. These entries are therefore compared exactly like the literal pairs
		// above.
		doubleSurnames.put(new Integer(67), "\u53f8\u99ac");
		doubleSurnames.put(new Integer(68), "\u6b50\u967d");
		doubleSurnames.put(new Integer(69), "\u8af8\u845b");
		doubleSurnames.put(new Integer(70), "\u805e\u4eba");
		doubleSurnames.put(new Integer(71), "\u6771\u65b9");
		doubleSurnames.put(new Integer(72), "\u8d6b\u9023");
		doubleSurnames.put(new Integer(73), "\u5c09\u9072");
		doubleSurnames.put(new Integer(74), "\u6fee\u967d");
		doubleSurnames.put(new Integer(75), "\u55ae\u4e8e");
		doubleSurnames.put(new Integer(76), "\u516c\u5b6b");
		doubleSurnames.put(new Integer(77), "\u4ef2\u5b6b");
		doubleSurnames.put(new Integer(78), "\u8ed2\u8f45");
		doubleSurnames.put(new Integer(79), "\u937e\u96e2");
		doubleSurnames.put(new Integer(80), "\u9577\u5b6b");
		doubleSurnames.put(new Integer(81), "\u9bae\u4e8e");
		doubleSurnames.put(new Integer(82), "\u95ad\u5775");
		doubleSurnames.put(new Integer(83), "\u5b50\u8eca");
		doubleSurnames.put(new Integer(84), "\u9853\u5b6b");
		doubleSurnames.put(new Integer(85), "\u5deb\u99ac");
		doubleSurnames.put(new Integer(86), "\u6a02\u6b63");
		doubleSurnames.put(new Integer(87), "\u58e4\u99df");
		doubleSurnames.put(new Integer(88), "\u593e\u8c37");
		doubleSurnames.put(new Integer(89), "\u6649\u695a");
		doubleSurnames.put(new Integer(90), "\u9586\u6cd5");
		doubleSurnames.put(new Integer(91), "\u5857\u6b3d");
		doubleSurnames.put(new Integer(92), "\u6bb5\u4e7e");
		doubleSurnames.put(new Integer(93), "\u767e\u88e1");
		doubleSurnames.put(new Integer(94), "\u6771\u90ed");
		doubleSurnames.put(new Integer(95), "\u5357\u9580");
		doubleSurnames.put(new Integer(96), "\u6b78\u6d77");
		doubleSurnames.put(new Integer(97), "\u6881\u5775");
		doubleSurnames.put(new Integer(98), "\u5de6\u5775");
		doubleSurnames.put(new Integer(99), "\u6771\u9580");
		doubleSurnames.put(new Integer(100), "\u897f\u9580");
		// Key 101 is the last, giving 102 entries in the double table.
		doubleSurnames.put(new Integer(101), "\u5357\u5bae");
	}

	/**
	 * Returns a new ArrayList on each call with at most two entries, and the one-character match
	 * always precedes the two-character match. Only the start of the string is examined; the rest
	 * of the name is not checked. The method reads the static tables, which getInstance must
	 * already have filled, or the containsValue calls would fail on null. It does not choose
	 * between the two candidates; that choice is left to the caller. Example: an input of exactly
	 * the one-character string stored under key 0 yields a list holding only that string, because
	 * the two-character test is skipped for length 1.
	 */
	public List findSurnames(String nameStr) {
		// The list is built fresh for each call, so callers may modify it without affecting other
		// calls or the tables.
		List surnameStrs = new ArrayList();
		
		// This guard returns before any substring call. Without it, an empty string would make
		// substring(0, 1) throw StringIndexOutOfBoundsException. Whitespace-only input such as
		// three spaces trims to "" and also returns the empty list. The trim result is used only
		// for this test, so later steps work on the original string. For an input like a space
		// followed by a name, the space becomes the first character that is checked.
		if ((nameStr == null) || nameStr.trim().equals("")) {
			// An empty list, not null, is returned, so callers can iterate the result without a
			// null check.
			return surnameStrs;
		}

		// The guard above ensures the string has at least one char here. substring(0, 1) takes one
		// UTF-16 code unit, which matches the one-char values stored in the single table.
		String singleStr = nameStr.substring(0, 1);
		// containsValue walks every stored value in turn, so each call compares against up to 778
		// entries; the keys play no part. A value stored twice still gives a single yes.
		if (singleSurnames.containsValue(singleStr)) {
			surnameStrs.add(singleStr);
		}
		
		// substring(0, 2) would throw on a one-character string, so the two-character test runs
		// only when the length is at least 2.
		if (nameStr.length() >= 2) {
			// For a two-character input the prefix is the whole string. For longer input, only the
			// first two chars are taken, so anything after them cannot affect the match.
			String doubleStr = nameStr.substring(0, 2);
			// This test is independent of the single-character result. If the first character is a
			// single surname and the first two characters also form a double surname, both are
			// added, for example [X, XY]. If neither matches, the list stays empty.
			if (doubleSurnames.containsValue(doubleStr)) {
				surnameStrs.add(doubleStr);
			}
		}
		
		// The list holds zero, one or two entries. When it has two, the one-character surname
		// comes first because it was added first.
		return surnameStrs;

	}
	

}
