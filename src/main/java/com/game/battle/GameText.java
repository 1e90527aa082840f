/*
 * Holds the fixed Chinese interface strings for the game's screens as public constants, plus a
 * greeting list and three mutable static strings. Nothing here computes anything; other classes
 * read the constants directly, so changing a value changes every screen that shows it. Several
 * constants hold identical text, so editing one does not update its twins.
 */
package com.game.battle;

public final class GameText
{
	public static final String TEXT_FLIP_ALL = "全部翻开";
	public static final String TEXT_RECHARGE_NOW = "立即充值";
	public static final String TEXT_GAINED_LABEL = "获得：";
	/**
	 * The mining texts cover two separate refusals: today's count is used up, or the reset time
	 * has not yet come.
	 */
	public static final String TEXT_MINING_TIMES_USED_UP = "今日采矿次数已经用完！";
	public static final String TEXT_MINING_RESET_NOT_DUE = "采矿重置时间未到，无法采矿";
	public static final String TEXT_MARKET_LEVEL_LOW = "市场等级不够";
	public static final String TEXT_TRADE_REST_FIRST = "主公先休息一下再出商吧~";
	public static final String TEXT_MARKET_LEVEL_STILL_LOW = "市场等级还不够哦！";
	public static final String TEXT_ALREADY_WEALTHY = "主公您手头已经十分充裕了，先去买点东西吧！";
	/**
	 * These three values end with a space, which is part of the string and counts in any width
	 * measured from it.
	 */
	public static final String TEXT_MARKET_PROSPERED = "市场更加繁华了！ ";
	public static final String TEXT_ITEM_SOLD_OUT = "物品已被您买走啦！ ";
	public static final String TEXT_SILVER_NOT_ENOUGH = "主公银两不够，请出商赚银子吧！ ";
	public static final String TEXT_SELECT_ITEM = "请选择物品";

	/**
	 * The two stage refusals tell apart too little vigor and too low a level.
	 */
	public static final String TEXT_UNREACHABLE = "无法到达";
	public static final String TEXT_LEAVE_ISLAND = "离开岛屿";
	public static final String TEXT_VIGOR_NOT_ENOUGH = "活力值不足，无法挑战本关";
	public static final String TEXT_LEVEL_NOT_ENOUGH = "等级不足，无法挑战本关";
	public static final String TEXT_EXPAND_STORAGE = "扩充仓库";
	public static final String TEXT_SORT_STORAGE = "整理仓库";
	public static final String TEXT_NO_CARD = "无卡";
	public static final String TEXT_NOT_EQUIPPED = "未装备";
	public static final String TEXT_LOCKED = "未解锁";
	public static final String TEXT_STOCK_COUNT = "库存数：";
	public static final String TEXT_LIMIT_COUNT = "限制数：";
	public static final String TEXT_REPLACE = "更换";
	public static final String TEXT_MAX = "最大";
	public static final String TEXT_DONE = "完成";
	/**
	 * The three formation hints read as one sequence: pick a building and a troop type, press
	 * replace to add the card, then tap a card image to see its skills.
	 */
	public static final String TEXT_FORMATION_HINT_SELECT = "左侧选择建筑物，右侧选择出战兵种";
	public static final String TEXT_FORMATION_HINT_REPLACE = "点击更换按钮，将其添加到阵容中";
	public static final String TEXT_FORMATION_HINT_SKILL = "点击卡牌图片可产看其所带技能";
	public static final String TEXT_SLOT_LOCKED = "卡槽未开启，无法装备卡牌";
	public static final String TEXT_REPLACE_FAILED = "更换失败";
	/**
	 * Shown when a building's population cap is too low for a card; the sentence also tells the
	 * player that upgrading the building raises the cap.
	 */
	public static final String TEXT_POPULATION_LIMIT_LOW = "该建筑人口上限不足，无法配置此卡牌，您可以通过升级建筑来提高建筑的人口上限。";
	/**
	 * TEXT_OK, TEXT_NICKNAME_OK and TEXT_UPGRADE_OK all hold the same two characters, whereas
	 * TEXT_CONFIRM in the buy dialogs holds them with a space between.
	 */
	public static final String TEXT_OK = "确定";
	public static final String TEXT_BATTLE_REWARD = "战斗奖励";
	public static final String TEXT_OUR_LOSSES = "我方消耗";
	public static final String TEXT_REVIVE_LIST = "复活列表";
	public static final String TEXT_NO_CARD_TO_REVIVE = "没有需要复活的卡牌";
	public static final String TEXT_DEFEAT_ADVICE = "不要灰心，建议你可以挑战之前的关卡积累金钱及资源，升级兵营后再来挑战，加油！！";

	public static final String TEXT_ENTER_NICKNAME = "输入昵称";
	public static final String TEXT_NICKNAME_OK = "确定";
	public static final String TEXT_NICKNAME_CANCEL = "取消";
	public static final String TEXT_PURCHASE_SUCCESS = "恭喜你购买成功！";
	public static final String TEXT_NAMELESS_TRAVELER = "无名的旅人";
	public static final String TEXT_COPPER_SHOP = "铜币商店";
	public static final String TEXT_INGOT_SHOP = "元宝商店";
	public static final String TEXT_STORY_CAMPAIGN = "剧情战役";
	/**
	 * This label and TEXT_TRADE put two spaces between their characters, while TEXT_UPGRADE,
	 * TEXT_BUY, TEXT_CONFIRM and TEXT_CANCEL use one; the padding is part of the value.
	 */
	public static final String TEXT_MENU_CANCEL = "取  消";
	public static final String TEXT_PERSONAL_CENTER = "个人中心";
	public static final String TEXT_MY_BAG = "我的背包";
	public static final String TEXT_CARD_STORAGE = "卡牌仓库";
	public static final String TEXT_ENTER_DIVINATION = "进入占卜";
	public static final String TEXT_UPGRADE_BUILDING = "升级建筑";
	public static final String TEXT_GENERAL_LIST = "武将一览";
	public static final String TEXT_TRADE = "通  商";
	public static final String TEXT_CLAIM_GIFT = "领取礼包";
	public static final String TEXT_NO_GIFT = "没有可领取的礼包";
	public static final String TEXT_ITEMS_GAINED = "获得物品:";
	public static final String TEXT_GAINED = "获得";
	public static final String TEXT_TIP = "提示";
	public static final String TEXT_VIGOR_RESTORED = "补充活力值：";
	public static final String TEXT_VIGOR_POTION_OVERFLOW = "使用活力药水会超出上限，使用失败！";
	public static final String TEXT_COPPER_GAINED = "获得铜币：";
	public static final String TEXT_INGOT_GAINED = "获得元宝：";
	public static final String TEXT_COPPER_NOT_ENOUGH = "铜币不足，购买失败";
	public static final String TEXT_INGOT_NOT_ENOUGH = "元宝不足，购买失败";
	public static final String TEXT_UPGRADE = "升 级";
	public static final String TEXT_LEVEL = "等级";
	public static final String TEXT_MAX_HP = "血量上限";
	public static final String TEXT_MAX_POPULATION = "人口上限";
	public static final String TEXT_NEXT_MAX_HP = "下一级血量上限";
	public static final String TEXT_NEXT_MAX_POPULATION = "下一级人口上限";
	public static final String TEXT_UPGRADE_MATERIALS = "升级所需材料";
	public static final String TEXT_UPGRADE_OK = "确定";
	public static final String TEXT_UPGRADE_CANCEL = "取消";
	public static final String TEXT_FORCE_UPGRADE = "强制升级";
	public static final String TEXT_SKIP_UPGRADE = "暂不升级";
	public static final String TEXT_UPGRADE_FAILED = "升级失败";
	public static final String TEXT_UPGRADE_MATERIALS_LACKING = "材料不足升级失败，请进入商店购买升级所需材料。";
	public static final String TEXT_UPGRADE_CONFIRM = "升级确认";
	public static final String TEXT_UPGRADE_CONFIRM_HINT = "点击确认进行升级。";
	public static final String TEXT_MAX_LEVEL_REACHED = "已经达到最高等级";
	public static final String TEXT_AT_MAX_LEVEL = "当前为最高等级";
	public static final String TEXT_PREPARE_BATTLE = "准备战斗";
	/**
	 * Same text as TEXT_LEAVE_ISLAND; likewise TEXT_PREV_PAGE_ALT repeats TEXT_PREV_PAGE, and
	 * TEXT_COST_COPPER and TEXT_COST_INGOT repeat TEXT_COPPER and TEXT_INGOT.
	 */
	public static final String TEXT_LEAVE_ISLAND_BUTTON = "离开岛屿";
	public static final String TEXT_INGOT = "元宝";
	public static final String TEXT_COPPER = "铜币";
	public static final String TEXT_PREV_PAGE = "上一页";
	public static final String TEXT_PREV_PAGE_ALT = "上一页";
	/**
	 * The card detail labels end with a full-width colon, so a value can be appended directly
	 * after them.
	 */
	public static final String TEXT_CARD_QUALITY = "牌品质：";
	public static final String TEXT_ATTACK_POWER = "杀伤力：";
	public static final String TEXT_DESTRUCTION_POWER = "破坏力：";
	public static final String TEXT_VITALITY = "生命力：";
	public static final String TEXT_CARD_SLOT = "卡槽位：";
	public static final String TEXT_POPULATION_COST = "占人口：";
	public static final String TEXT_CARD_LIMIT_COUNT = "限制数：";
	public static final String TEXT_SOUL_STONES_OWNED = "拥有灵魂石：";
	public static final String TEXT_SOUL_STONES_COST = "消耗灵魂石：";
	public static final String TEXT_REVIVE_COUNT = "欲复活数量：";
	public static final String TEXT_BUY = "购 买";
	public static final String TEXT_CONFIRM = "确 定";
	public static final String TEXT_USE_ONE = "单个使用";
	public static final String TEXT_USE_BATCH = "批量使用";
	public static final String TEXT_COST = "消耗";
	public static final String TEXT_COST_COPPER = "铜币";
	public static final String TEXT_COST_INGOT = "元宝";
	public static final String TEXT_CANCEL = "取 消";
	public static final String TEXT_ADJUST_USE_COUNT = "调整使用数量";
	public static final String TEXT_USE_COUNT = "使用数量 ：";
	public static final String TEXT_COPPER_SPENT = "消耗铜币 ";
	public static final String TEXT_SLIDE_TO_SELECT = "滑动选择数量";

	/**
	 * Four shopkeeper lines; only indexes 0 to 3 are valid, and any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final String[] GREETINGS =
	{
		"这位客官，快来看看新货吧！ ", "谢谢您的惠顾。", "尊敬的老爷，有什么能为您效劳的吗？", "嘿嘿，感谢您的慷慨",
	};

	/**
	 * Unlike the constants above, these three are mutable statics shared across the program and
	 * start out empty.
	 */
	public static String name ="";
	public static String prefixes="";
	public static String suffixes="";

}
