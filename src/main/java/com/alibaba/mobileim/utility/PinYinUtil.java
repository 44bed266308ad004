/*
 * Converts Chinese characters to toneless pinyin using a static table set from outside. The table
 * holds one entry per character from FIRST_HAN on, and each entry is a one-based index into
 * PINYINS. findPinyin does the lookup for one character. generateSpell builds the full spelling
 * and the initials from it and keeps other characters as they are. Until setMain_pinyin_table is
 * called, every character is kept as it is.
 */
package com.alibaba.mobileim.utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 汉字转拼音。拼音表由 YWChannel 从 assets/pinyin.dat 读入：表中第 i 项对应汉字 (0x4E00 + i)，
 * 值为该字在 PINYINS 中的序号加一，0 表示没有拼音。表未读入时汉字原样保留。
 */
public class PinYinUtil {

	/**
	 * Inclusive range of characters that can have a table entry; anything outside it is never
	 * looked up.
	 */
	private static final char FIRST_HAN = 0x4E00;
	private static final char LAST_HAN = 0x9FA5;

	/** 不带声调的拼音，按字母序 */
	private static final String[] PINYINS = {
			"a","ai","an","ang","ao","ba","bai","ban","bang","bao","bei","ben",
			"beng","bi","bian","biao","bie","bin","bing","bo","bu","ca","cai","can",
			"cang","cao","ce","cen","ceng","cha","chai","chan","chang","chao","che","chen",
			"cheng","chi","chong","chou","chu","chuai","chuan","chuang","chui","chun","chuo","ci",
			"cong","cou","cu","cuan","cui","cun","cuo","da","dai","dan","dang","dao",
			"de","deng","di","dia","dian","diao","die","ding","diu","dong","dou","du",
			"duan","dui","dun","duo","e","e^","ei","en","er","fa","fan","fang",
			"fei","fen","feng","fo","fou","fu","ga","gai","gan","gang","gao","ge",
			"gei","gen","geng","gong","gou","gu","gua","guai","guan","guang","gui","gun",
			"guo","ha","hai","han","hang","hao","he","hei","hen","heng","hong","hou",
			"hu","hua","huai","huan","huang","hui","hun","huo","ji","jia","jian","jiang",
			"jiao","jie","jin","jing","jiong","jiu","ju","juan","jue","jun","ka","kai",
			"kan","kang","kao","ke","ken","keng","kong","kou","ku","kua","kuai","kuan",
			"kuang","kui","kun","kuo","la","lai","lan","lang","lao","le","lei","leng",
			"li","lia","lian","liang","liao","lie","lin","ling","liu","long","lou","lu",
			"luan","lun","luo","lv","lve","m","ma","mai","man","mang","mao","me",
			"mei","men","meng","mi","mian","miao","mie","min","ming","miu","mo","mou",
			"mu","na","nai","nan","nang","nao","ne","nei","nen","neng","ng","ni",
			"nian","niang","niao","nie","nin","ning","niu","nong","nou","nu","nuan","nuo",
			"nv","nve","o","ou","pa","pai","pan","pang","pao","pei","pen","peng",
			"pi","pian","piao","pie","pin","ping","po","pou","pu","qi","qia","qian",
			"qiang","qiao","qie","qin","qing","qiong","qiu","qu","quan","que","qun","ran",
			"rang","rao","re","ren","reng","ri","rong","rou","ru","ruan","rui","run",
			"ruo","sa","sai","san","sang","sao","se","sen","seng","sha","shai","shan",
			"shang","shao","she","shei","shen","sheng","shi","shou","shu","shua","shuai","shuan",
			"shuang","shui","shun","shuo","si","song","sou","su","suan","sui","sun","suo",
			"ta","tai","tan","tang","tao","te","teng","ti","tian","tiao","tie","ting",
			"tong","tou","tu","tuan","tui","tun","tuo","wa","wai","wan","wang","wei",
			"wen","weng","wo","wu","xi","xia","xian","xiang","xiao","xie","xin","xing",
			"xiong","xiu","xu","xuan","xue","xun","ya","yan","yang","yao","ye","yi",
			"yiao","yin","ying","yo","yong","you","yu","yuan","yue","yun","za","zai",
			"zan","zang","zao","ze","zei","zen","zeng","zha","zhai","zhan","zhang","zhao",
			"zhe","zhen","zheng","zhi","zhong","zhou","zhu","zhua","zhuai","zhuan","zhuang","zhui",
			"zhun","zhuo","zi","zong","zou","zu","zuan","zui","zun","zuo"
	};

	/**
	 * Shared by every caller; findPinyin copies the reference into a local first, so a table
	 * swapped in mid-lookup cannot be seen half way.
	 */
	private static char[] main_pinyin_table;

	/**
	 * Keeps the given array itself, so later changes by the caller show up in lookups; null turns
	 * conversion off again.
	 */
	public static void setMain_pinyin_table(char[] pinyinTable) {
		main_pinyin_table = pinyinTable;
	}

	/**
	 * nameSpellsList：全拼；shortNamesList：每个字拼音的首字母。非汉字原样保留。
	 */
	public static class PinYinResult {
		/**
		 * generateSpell puts at most one string in each list.
		 */
		public List<String> shortNamesList = new ArrayList<String>();
		public List<String> nameSpellsList = new ArrayList<String>();
	}

	/**
	 * @return 该字的拼音；不是汉字或表中没有时为空列表
	 */
	public static ArrayList<String> findPinyin(char c) {
		// Returns a new list on each call, with at most one entry.
		ArrayList<String> result = new ArrayList<String>();
		char[] table = main_pinyin_table;
		// The length check also covers a table shorter than the character range; such characters
		// get no pinyin.
		if (c >= FIRST_HAN && c <= LAST_HAN && table != null && c - FIRST_HAN < table.length) {
			int index = table[c - FIRST_HAN];
			// Index 0 and indexes past PINYINS mean no pinyin. Example: an entry of 5 gives
			// PINYINS[4], "ao".
			if (index > 0 && index <= PINYINS.length) {
				result.add(PINYINS[index - 1]);
			}
		}
		return result;
	}

	public static PinYinResult generateSpell(String text) {
		return generateSpell(text, true);
	}

	/**
	 * @param needShortName 为false时不生成shortNamesList
	 */
	public static PinYinResult generateSpell(String text, boolean needShortName) {
		// A null text gives two empty lists, and an empty text gives one empty string in each
		// list.
		PinYinResult result = new PinYinResult();
		if (text == null) {
			return result;
		}
		StringBuilder spell = new StringBuilder();
		StringBuilder shortName = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			ArrayList<String> pinyins = findPinyin(c);
			// Characters without pinyin, such as letters and digits, go into both strings as they
			// are, so "ab1" gives "ab1" twice.
			if (pinyins.isEmpty()) {
				spell.append(c);
				shortName.append(c);
			} else {
				spell.append(pinyins.get(0));
				// Entries in PINYINS are never empty, so charAt(0) is safe; a character found as
				// "zhong" adds "zhong" to the spelling and "z" to the initials.
				shortName.append(pinyins.get(0).charAt(0));
			}
		}
		result.nameSpellsList.add(spell.toString());
		// Skipping initials leaves shortNamesList empty, but they are still built above.
		if (needShortName) {
			result.shortNamesList.add(shortName.toString());
		}
		return result;
	}
}
