/*
 * Gathers the SQLite schema as string constants: table names in TableNames, column names in the
 * *_COLUMN classes, and one CREATE TABLE statement per table name, each assembled by a static
 * CreateTableSQLFactory method from those two sources. Every statement starts with the _id INTEGER
 * PRIMARY KEY AUTOINCREMENT column from BaseColumn and is returned as a string for a caller to
 * execute. Every *_COLUMN class extends BaseColumn, so _id, expand1 and expand2 can be reached
 * through any of them. Because each statement says IF NOT EXISTS, running it against a database
 * that already has the table changes nothing, so a column added here never reaches an existing
 * table through these methods.
 */
package com.belvinor.ws.basedb;

/**
 * SQLite数据库的表名、建表SQL语句及各表列名定义
 */
public class DBConstants {
	/**===============================================全部表名定义在此区间========================================== */
	public static final class TableNames{
		/** 微刊表名 */
		public static final String TABLE_NAME_WSLIST = "s_wslist";
		/** 关注表名 */
		public static final String TABLE_NAME_MYFOLLOW = "s_myfollow";
		/** 行业分类表名 */
		public static final String TABLE_NAME_HyFL = "hyfl";
		/** 省 */
		public static final String TABLE_NAME_PROVINCE="province";
		/** 城市 */
		public static final String TABLE_NAME_CITY="city";
		/** 微友关注表名 */
		public static final String TABLE_NAME_WS_FUNS_CONTACT="ws_funs_contact";
		/** 反作弊表名 */
		public static final String TABLE_NAME_ANTI_CHEAT="anti_cheat";
		/** 快递表 */
		public static final String TABLE_NAME_EXPRESS="express";
		/** 快递公司表 */
		public static final String TABLE_NAME_EXPRESS_COMPANY_INFO="express_company_info";
		/** 购物车表 */
		public static final String TABLE_NAME_SHOPPING_CART="shopping_cart";
		/**通知表 */
		public static final String TABLE_NOTICE="notice_list";
		/** 分组表 {g_id, g_name, total_count, create_date} */
		public static final String TABLE_NAME_STUDENT_GROUPS="student_groups";
		/** 学生表 {s_uid, account_id, s_name, s_tags, index_key} */
		public static final String TABLE_NAME_TEACHER_STUDENT="teacher_student";
		/** 分组关系表 */
		public static final String TABLE_NAME_GROUP_SET="group_set";
	}
	
	
	/**
	 * ==========================================客创建表的SQL语句	================================
	 * 	
	 */
	public static final class CreateTableSQLFactory{

		/**
		 * 创建关注表SQL
		 * 
		 * @return 创建关注表SQL语句
		 */
		public static final String createFOLLOWTABLE() {
			// Each column fragment ends with ", " except the last, which ends with its type alone
			// before " );", so a column appended at the end must also give the previous fragment a
			// trailing comma, or SQLite rejects the statement.
			StringBuilder builder = new StringBuilder();

			// For example this yields: CREATE TABLE IF NOT EXISTS s_myfollow ( _id INTEGER PRIMARY
			// KEY AUTOINCREMENT, page_uid TEXT, nick_name TEXT, avatar TEXT, is_teacher TEXT,
			// level_img TEXT );
			builder.append("CREATE TABLE IF NOT EXISTS ")
					.append(TableNames.TABLE_NAME_MYFOLLOW)
					.append(" ( ")
					.append(BaseColumn.COLUMN_ID)
					.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
					.append(TABLE_NAME_MYFOLLOWCOLUMN.COLUMN_MFC_PAGE_UID).append(" TEXT, ")
					.append(TABLE_NAME_MYFOLLOWCOLUMN.COLUMN_MFC_NICK_NAME).append(" TEXT, ")
					.append(TABLE_NAME_MYFOLLOWCOLUMN.COLUMN_MFC_AVATAR).append(" TEXT, ")
					.append(TABLE_NAME_MYFOLLOWCOLUMN.COLUMN_MFC_IS_TEACHER).append(" TEXT, ")
					.append(TABLE_NAME_MYFOLLOWCOLUMN.COLUMN_MFC_LEVELIMG).append(" TEXT")
					.append(" );");

			// Returns a new string on every call; nothing is cached, and nothing here runs the
			// SQL.
			return builder.toString();
		}

		/**
		 * 创建行业分类表SQL
		 * 
		 * @return 创建行业分类表SQL语句
		 */
		public static final String createHYFLTABLE() {
			StringBuilder builder = new StringBuilder();
			// Gives _id, trade_id and trade_name; trade_id is TEXT, so SQL comparisons and sorts
			// on it follow text order rather than numeric order.
			builder.append("CREATE TABLE IF NOT EXISTS ")
					.append(TableNames.TABLE_NAME_HyFL)
					.append(" ( ")
					.append(BaseColumn.COLUMN_ID)
					.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
					.append(TABLE_NAME_HYFLCOLUMN.COLUMN_TRADE_ID).append(" TEXT, ")
					.append(TABLE_NAME_HYFLCOLUMN.COLUMN_TRADE_NAME).append(" TEXT")
					.append(" );");

			// The full result is CREATE TABLE IF NOT EXISTS hyfl ( _id INTEGER PRIMARY KEY
			// AUTOINCREMENT, trade_id TEXT, trade_name TEXT );
			return builder.toString();
		}
		/**
		 * 创建省 表
		 */
		public static final String createPROVINCETABLE(){
			StringBuilder builder=new StringBuilder();
			// Gives _id, p_id and p_name, both payload columns TEXT.
			builder.append("CREATE TABLE IF NOT EXISTS ")
					.append(TableNames.TABLE_NAME_PROVINCE)
					.append(" ( ")
					.append(BaseColumn.COLUMN_ID)
					.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
					.append(TABLE_NAME_PROVIDECOLUMN.COLUMN_P_ID).append(" TEXT, ")
					.append(TABLE_NAME_PROVIDECOLUMN.COLUMN_P_NAME).append(" TEXT")
					.append(" );");

			// Because of IF NOT EXISTS, running this on a database that already has a province
			// table does nothing and does not check that the existing columns match.
			return builder.toString();
		}
		/**
		 * Builds the city table with _id, p_id, c_name and c_id in that order; its p_id column has
		 * the same name as the province table's, so city rows can be matched to province rows by
		 * p_id.
		 */
		public static final String createCITYTABLE(){
			StringBuilder builder=new StringBuilder();
			builder.append("CREATE TABLE IF NOT EXISTS ")
					.append(TableNames.TABLE_NAME_CITY)
					.append(" ( ")
					.append(BaseColumn.COLUMN_ID)
					.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
					.append(TABLE_NAME_CITYCOLUMN.COLUMN_P_ID).append(" TEXT, ")
					.append(TABLE_NAME_CITYCOLUMN.COLUMN_C_NAME).append(" TEXT, ")
					.append(TABLE_NAME_CITYCOLUMN.COLUMN_C_ID).append(" TEXT")
					.append(" );");

			// Example result: CREATE TABLE IF NOT EXISTS city ( _id INTEGER PRIMARY KEY
			// AUTOINCREMENT, p_id TEXT, c_name TEXT, c_id TEXT );
			return builder.toString();
		}

		/**
		 * 创建微刊列表
		 * 
		 * @return 创建微刊列表SQL语句
		 */
		public static final String createWSLISTTABLE() {
			// Column order in the statement differs from the declaration order in
			// TABLE_NAME_WSLISTCOLUMN; a SELECT * returns _id, then avatar first and vip_status
			// last, so positional cursor indexes must follow this order.
			StringBuilder builder = new StringBuilder();

			// Thirteen TEXT payload columns follow _id, including count-like ones such as
			// page_follows, page_view and product_total, whose numeric order is lost in SQL sorts
			// unless cast.
			builder.append("CREATE TABLE IF NOT EXISTS ")
					.append(TableNames.TABLE_NAME_WSLIST)
					.append(" ( ")
					.append(BaseColumn.COLUMN_ID)
					.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
					.append(TABLE_NAME_WSLISTCOLUMN.COLUMN_AVATAR)
					.append(" TEXT, ")
					.append(TABLE_NAME_WSLISTCOLUMN.COLUMN_PAGE_DESC)
					.append(" TEXT, ")
					.append(TABLE_NAME_WSLISTCOLUMN.COLUMN_PAGE_FOLLOWS)
					.append(" TEXT, ")
					.append(TABLE_NAME_WSLISTCOLUMN.COLUMN_TRADE)
					.append(" TEXT, ")
					.append(TABLE_NAME_WSLISTCOLUMN.COLUMN_PAGE_TITLE)
					.append(" TEXT, ")
					.append(TABLE_NAME_WSLISTCOLUMN.COLUMN_PAGE_VIEW)
					.append(" TEXT, ")
					.append(TABLE_NAME_WSLISTCOLUMN.COLUMN_PRODUCT_TOTAL)
					.append(" TEXT, ")
					.append(TABLE_NAME_WSLISTCOLUMN.COLUMN_TOU_XIAN)
					.append(" TEXT, ")
					.append(TABLE_NAME_WSLISTCOLUMN.COLUMN_UID)
					.append(" TEXT, ")
					.append(TABLE_NAME_WSLISTCOLUMN.COLUMN_EXTEND1)
					.append(" TEXT, ")
					.append(TABLE_NAME_WSLISTCOLUMN.COLUMN_EXTEND2)
					.append(" TEXT, ")
					.append(TABLE_NAME_WSLISTCOLUMN.COLUMN_EXTEND3)
					.append(" TEXT, ")
					.append(TABLE_NAME_WSLISTCOLUMN.COLUMN_VIP_STATUS)
					.append(" TEXT")
					.append(" );");

			// The extension columns here are etx1, etx2 and etx3 from TABLE_NAME_WSLISTCOLUMN, not
			// BaseColumn's expand1 and expand2.
			return builder.toString();
		}
        /**
         * 微友关注表相关
         * @return 微友关注创建table的sql语句
         */
	public static final String createWS_FUNS_CONTACT_TABLE(){

		StringBuilder builder=new StringBuilder();
		// Gives _id, uid, contact_uid, nick_name, login_mobile and remark, all TEXT; login_mobile
		// as TEXT keeps leading zeros intact.
		builder.append("CREATE TABLE IF NOT EXISTS ")
				.append(TableNames.TABLE_NAME_WS_FUNS_CONTACT)
				.append(" ( ")
				.append(BaseColumn.COLUMN_ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(TABLE_NAME_WS_FUNS_CONTACT_COLUMN.COLUMN_UID)
				.append(" TEXT, ")
				.append(TABLE_NAME_WS_FUNS_CONTACT_COLUMN.COLUMN_CONTACT_UID)
				.append(" TEXT, ")
				.append(TABLE_NAME_WS_FUNS_CONTACT_COLUMN.COLUMN_NICK_NAME)
				.append(" TEXT, ")
				.append(TABLE_NAME_WS_FUNS_CONTACT_COLUMN.COLUMN_LOGIN_MOBILE)
				.append(" TEXT, ")
				.append(TABLE_NAME_WS_FUNS_CONTACT_COLUMN.COLUMN_REMARK)
				.append(" TEXT")
				.append(" );");

		// None of the five payload columns has a UNIQUE constraint, so the same uid and
		// contact_uid pair can be inserted more than once.
		return builder.toString();
	}

	/**
	 * @catagory 创建反作弊表
	 */
	public static final String createANTI_CHEAT_TABLE() {

		StringBuilder builder = new StringBuilder();

		// Mixes types: cheat_account is TEXT, last_date is INTEGER, and deleted is INTEGER DEFAULT
		// 0, so an insert that leaves deleted out stores 0.
		builder.append("CREATE TABLE IF NOT EXISTS ")
				.append(TableNames.TABLE_NAME_ANTI_CHEAT)
				.append(" ( ")
				.append(BaseColumn.COLUMN_ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(TABLE_NAME_ANTI_CHEAT_COLUMN.COLUMN_CHEAT_ACCOUNT)
				.append(" TEXT, ")
				.append(TABLE_NAME_ANTI_CHEAT_COLUMN.COLUMN_LAST_DATE)
				.append(" INTEGER, ")
				.append(TABLE_NAME_ANTI_CHEAT_COLUMN.COLUMN_IS_DELETED)
				.append(" INTEGER DEFAULT 0")

				.append(" );");

		// last_date has integer affinity, so numeric values stored there compare and sort
		// numerically, unlike the TEXT date columns in shopping_cart and student_groups.
		return builder.toString();
	}

	/*
	 * 创建快递表
	 */
	public static final String createEXPRESS_TABLE() {
		StringBuilder builder = new StringBuilder();
		// Ten payload columns; express_lastdate and express_deleted copy the anti_cheat pattern of
		// INTEGER and INTEGER DEFAULT 0, and the extension columns are express_expand1 and
		// express_expand2 rather than BaseColumn's expand1 and expand2.
		builder.append("CREATE TABLE IF NOT EXISTS ")
				.append(TableNames.TABLE_NAME_EXPRESS)
				.append(" ( ")
				.append(BaseColumn.COLUMN_ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(TABLE_NAME_EXPRESS_COLUMN.COLUMN_EXPRESS_NAME)
				.append(" TEXT, ")
				.append(TABLE_NAME_EXPRESS_COLUMN.COLUMN_EXPRESS_COMPANY_CODE)
				.append(" TEXT, ")
				.append(TABLE_NAME_EXPRESS_COLUMN.COLUMN_EXPRESS_ICONURL)
				.append(" TEXT, ")
				.append(TABLE_NAME_EXPRESS_COLUMN.COLUMN_EXPRESS_NUMBERS)
				.append(" TEXT, ")
				.append(TABLE_NAME_EXPRESS_COLUMN.COLUMN_EXPRESS_LAST_STATUS)
				.append(" TEXT, ")
				.append(TABLE_NAME_EXPRESS_COLUMN.COLUMN_EXPRESS_REMARKS)
				.append(" TEXT, ")
				.append(TABLE_NAME_EXPRESS_COLUMN.COLUMN_EXPRESS_LAST_DATE)
				.append(" INTEGER, ")
				.append(TABLE_NAME_EXPRESS_COLUMN.COLUMN_EXPRESS_IS_DELETED)
				.append(" INTEGER DEFAULT 0, ")
				.append(TABLE_NAME_EXPRESS_COLUMN.COLUMN_EXPRESS_EXPAND1)
				.append(" TEXT, ")
				.append(TABLE_NAME_EXPRESS_COLUMN.COLUMN_EXPRESS_EXPAND2)
				.append(" TEXT")

				.append(" );");
		// express_numbers carries no UNIQUE constraint, so the same tracking number can appear in
		// several rows.
		return builder.toString();
	}

	/*
	 * 公司表
	 */
	public static final String createEXPRESS_COMPANY_INFO_TABLE() {
		StringBuilder builder = new StringBuilder();
		// Gives _id, company_name, company_code, company_logo, company_telphone and expand1, all
		// TEXT; expand1 here is TABLE_NAME_EXPRESS_COMPANY_INFO_COLUMN's own constant, equal to
		// BaseColumn's.
		builder.append("CREATE TABLE IF NOT EXISTS ")
				.append(TableNames.TABLE_NAME_EXPRESS_COMPANY_INFO)
				.append(" ( ")
				.append(BaseColumn.COLUMN_ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(TABLE_NAME_EXPRESS_COMPANY_INFO_COLUMN.COLUMN_COMPANY_NAME)
				.append(" TEXT, ")
				.append(TABLE_NAME_EXPRESS_COMPANY_INFO_COLUMN.COLUMN_COMPANY_CODE)
				.append(" TEXT, ")
				.append(TABLE_NAME_EXPRESS_COMPANY_INFO_COLUMN.COLUMN_COMPANY_LOGO)
				.append(" TEXT, ")
				.append(TABLE_NAME_EXPRESS_COMPANY_INFO_COLUMN.COLUMN_COMPANY_TELPHONE)
				.append(" TEXT, ")
				.append(TABLE_NAME_EXPRESS_COMPANY_INFO_COLUMN.COLUMN_EXPAND1)
				.append(" TEXT")
				.append(" );");
		// The result ends company_telphone TEXT, expand1 TEXT ); so expand1 is the last column and
		// the one without a comma.
		return builder.toString();
	}
	/**
	 * 
	 *@Catagory 创建购物车表
	 */
	public static final String CREATESHOPPING_CART_TABLE() {
		StringBuilder builder = new StringBuilder();
		// Nineteen TEXT payload columns; price, the three commission levels, quantity and stock
		// are TEXT too, so text ordering in SQL puts "10" before "9" unless the value is cast.
		builder.append("CREATE TABLE IF NOT EXISTS ")
				.append(TableNames.TABLE_NAME_SHOPPING_CART)
				.append(" ( ")
				.append(BaseColumn.COLUMN_ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(TABLE_SHOPPING_CART_COLUMN.COLUMN_ACCOUNT_ID)
				.append(" TEXT, ")
				.append(TABLE_SHOPPING_CART_COLUMN.COLUMN_GOODS_ID)
				.append(" TEXT, ")
				.append(TABLE_SHOPPING_CART_COLUMN.COLUMN_GOODS_PIC)
				.append(" TEXT, ")
				.append(TABLE_SHOPPING_CART_COLUMN.COLUMN_GOODS_BIG_PIC)
				.append(" TEXT, ")
				.append(TABLE_SHOPPING_CART_COLUMN.COLUMN_GOODS_NAME)
				.append(" TEXT, ")
				.append(TABLE_SHOPPING_CART_COLUMN.COLUMN_GOODS_PRICE)
				.append(" TEXT, ")
				.append(TABLE_SHOPPING_CART_COLUMN.COLUMN_COMMISSION_ONE)
				.append(" TEXT, ")
				.append(TABLE_SHOPPING_CART_COLUMN.COLUMN_COMMISSION_TWO)
				.append(" TEXT, ")
				.append(TABLE_SHOPPING_CART_COLUMN.COLUMN_COMMISSION_THREE)
				.append(" TEXT, ")
				.append(TABLE_SHOPPING_CART_COLUMN.COLUMN_BUY_QUANTITY)
				.append(" TEXT, ")
				.append(TABLE_SHOPPING_CART_COLUMN.COLUMN_GOODS_STOCK)
				.append(" TEXT, ")
				.append(TABLE_SHOPPING_CART_COLUMN.COLUMN_ADD_DATE)
				.append(" TEXT, ")
				.append(TABLE_SHOPPING_CART_COLUMN.COLUMN_CREATE_DATE)
				.append(" TEXT, ")
				.append(TABLE_SHOPPING_CART_COLUMN.COLUMN_M_UID)
				.append(" TEXT, ")
				.append(TABLE_SHOPPING_CART_COLUMN.COLUMN_SUPPLIERS_ID)
				.append(" TEXT, ")
				.append(TABLE_SHOPPING_CART_COLUMN.COLUMN_SUPPLIERS_NAME)
				.append(" TEXT, ")
				.append(TABLE_SHOPPING_CART_COLUMN.COLUMN_SUPPLIERS_PIC)
				.append(" TEXT, ")
				.append(TABLE_SHOPPING_CART_COLUMN.COLUMN_EXPAND1)
				.append(" TEXT, ")
				.append(TABLE_SHOPPING_CART_COLUMN.COLUMN_EXPAND2)
				.append(" TEXT")
				.append(" );");
		// add_date and create_date are TEXT, so ordering by them is chronological only if callers
		// store a fixed-width, sortable format.
		return builder.toString();
	}
	/**
	 * 
	 *@Catagory 创建消息通知表
	 */
	public static final String createNOTICE_TABLE() {
		// Table column order is _id, notice_msg_id, notice_title, notice_imgurl,
		// notice_content_id, notice_time, notice_type, notice_isread, expand1, which differs from
		// the declaration order in TABLE_NOTICE_COLUMN; DBUtil looks columns up by name with
		// getColumnIndex.
		StringBuilder builder = new StringBuilder();
		// Eight TEXT payload columns; notice_isread and notice_type being TEXT matches DBUtil's
		// quoted comparisons such as notice_isread='0' and notice_type='start_course'.
		builder.append("CREATE TABLE IF NOT EXISTS ")
				.append(TableNames.TABLE_NOTICE)
				.append(" ( ")
				.append(BaseColumn.COLUMN_ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(TABLE_NOTICE_COLUMN.COLUMN_NOTICE_MSG_ID)
				.append(" TEXT, ")
				.append(TABLE_NOTICE_COLUMN.COLUMN_NOTICE_TITLE)
				.append(" TEXT, ")
				.append(TABLE_NOTICE_COLUMN.COLUMN_NOTICE_IMGURL)
				.append(" TEXT, ")
				.append(TABLE_NOTICE_COLUMN.COLUMN_NOTICE_CONTENT_ID)
				.append(" TEXT, ")
				.append(TABLE_NOTICE_COLUMN.COLUMN_NOTICE_TIME)
				.append(" TEXT, ")
				.append(TABLE_NOTICE_COLUMN.COLUMN_NOTICE_TYPE)
				.append(" TEXT, ")
				.append(TABLE_NOTICE_COLUMN.COLUMN_NOTICE_ISREAD)
				.append(" TEXT, ")
				.append(TABLE_NOTICE_COLUMN.COLUMN_EXPAND1)
				.append(" TEXT")
				.append(" );");
		// notice_msg_id has no UNIQUE constraint, so storing the same message twice gives two
		// rows, each counted by DBUtil's unread counts.
		return builder.toString();
	}
	/**
	 * 创建导师和分组关系表 */
	public static final String CREATEGROUP_SET_TABLE()
	{
		StringBuilder builder = new StringBuilder();
		// Gives _id, account_id, group_id, ower_id and group_setstatus, all TEXT; the group column
		// is named group_id here but g_id in student_groups, so a join between the two must name
		// each side explicitly.
		builder.append("CREATE TABLE IF NOT EXISTS ")
					.append(TableNames.TABLE_NAME_GROUP_SET)
					.append(" ( ")
				    .append(BaseColumn.COLUMN_ID)
				    .append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				    .append(TABLE_NAME_GROUP_SET_COLUMN.COLUMN_ACCOUNT_ID)
				    .append(" TEXT, ")
				    .append(TABLE_NAME_GROUP_SET_COLUMN.COLUMN_GROUP_ID)
				    .append(" TEXT, ")
				    .append(TABLE_NAME_GROUP_SET_COLUMN.COLUMN_GROUP_OWERID)
				    .append(" TEXT, ")
				    .append(TABLE_NAME_GROUP_SET_COLUMN.COLUMN_GROUP_SETSTATUS)
				    .append(" TEXT")
					.append(" );");
					return builder.toString();
	}
	/**创建教师学生表*/
	public static final String createTEACHER_STUDENT() 
	{
		StringBuilder builder = new StringBuilder();
		// Ten TEXT payload columns; expand1 and expand2 resolve to BaseColumn's constants through
		// inheritance, since TABLE_TEACHER_STUDENT_COLUMN declares neither.
		builder.append("CREATE TABLE IF NOT EXISTS ")
					.append(TableNames.TABLE_NAME_TEACHER_STUDENT)
					.append(" ( ")
				    .append(BaseColumn.COLUMN_ID)
				    .append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				    .append(TABLE_TEACHER_STUDENT_COLUMN.COLUMN_ACCOUNT_ID)
				    .append(" TEXT, ")
				    .append(TABLE_TEACHER_STUDENT_COLUMN.COLUMN_STUDENT_UID)
				    .append(" TEXT, ")
				    .append(TABLE_TEACHER_STUDENT_COLUMN.COLUMN_STUDENT_NAME)
				    .append(" TEXT, ")
				    .append(TABLE_TEACHER_STUDENT_COLUMN.COLUMN_STUDENT_AVATAR)
				    .append(" TEXT, ")
				    .append(TABLE_TEACHER_STUDENT_COLUMN.COLUMN_IS_TEACHER)
				    .append(" TEXT, ")
				    .append(TABLE_TEACHER_STUDENT_COLUMN.COLUMN_STUDENT_TAGS)
				    .append(" TEXT, ")
				    .append(TABLE_TEACHER_STUDENT_COLUMN.COLUMN_STUDENT_SORT_KEY)
				    .append(" TEXT, ")
				    .append(TABLE_TEACHER_STUDENT_COLUMN.COLUMN_STUDENT_INDEX_KEY)
				    .append(" TEXT, ")
				    .append(TABLE_TEACHER_STUDENT_COLUMN.COLUMN_EXPAND1)
				    .append(" TEXT, ")
				    .append(TABLE_TEACHER_STUDENT_COLUMN.COLUMN_EXPAND2)
				    .append(" TEXT")
				    .append(" );");
					// sort_key and index_key are ordinary TEXT columns; under SQLite's default
					// BINARY collation they order by byte value, so uppercase letters sort before
					// lowercase.
					return builder.toString();
	}
	/**创建教师分组表*/
	public static final String createSTUDENT_GROUPS()
	{
		StringBuilder builder = new StringBuilder();
		// Gives _id, account_id, g_id, g_name, total_count, create_date, expand1 and expand2;
		// total_count is TEXT, and the two extension names again come from BaseColumn.
		builder.append("CREATE TABLE IF NOT EXISTS ")
					.append(TableNames.TABLE_NAME_STUDENT_GROUPS)
					.append(" ( ")
				    .append(BaseColumn.COLUMN_ID)
				    .append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				    .append(TABLE_STUDENT_GROUPS_COLUMN.COLUMN_ACCOUNT_ID)
				    .append(" TEXT, ")
				    .append(TABLE_STUDENT_GROUPS_COLUMN.COLUMN_GROUP_ID)
				    .append(" TEXT, ")
				    .append(TABLE_STUDENT_GROUPS_COLUMN.COLUMN_GROUP_NAME)
				    .append(" TEXT, ")
				    .append(TABLE_STUDENT_GROUPS_COLUMN.COLUMN_TOTAL_COUNT)
				    .append(" TEXT, ")
				    .append(TABLE_STUDENT_GROUPS_COLUMN.COLUMN_CREATE_DATE)
				    .append(" TEXT, ")
				    .append(TABLE_STUDENT_GROUPS_COLUMN.COLUMN_EXPAND1)
				    .append(" TEXT, ")
				    .append(TABLE_STUDENT_GROUPS_COLUMN.COLUMN_EXPAND2)
				    .append(" TEXT")
				    .append(" );");
					return builder.toString();
	}

	/**
	 * =====================================表字段的定义===========================================
	 *=================================================================================
	 */

	/**
	 * 通知表字段
	 */
	 public static class TABLE_NOTICE_COLUMN extends BaseColumn{
		/** 消息类型 */
		public static final String COLUMN_NOTICE_TYPE = "notice_type";
		/** 消息标题 */
		public static final String COLUMN_NOTICE_TITLE = "notice_title";
		/** 消息缩略图 */
		public static final String COLUMN_NOTICE_IMGURL = "notice_imgurl";
		/** 消息内容id */
		public static final String COLUMN_NOTICE_CONTENT_ID = "notice_content_id";
		/**消息发送时间*/
		public static final String COLUMN_NOTICE_TIME = "notice_time";
		/**消息是否已读*/
		public static final String COLUMN_NOTICE_ISREAD = "notice_isread";
		/**消息id*/
		public static final String COLUMN_NOTICE_MSG_ID="notice_msg_id";
		/** 扩展字段 */
		public static final String COLUMN_EXPAND1 = "expand1";

	}

	/**
	 * 关注表相关字段
	 */
	 public static class  TABLE_NAME_MYFOLLOWCOLUMN extends BaseColumn{
		/** user id*/
		public static final String COLUMN_MFC_PAGE_UID = "page_uid";
		/** 昵称 */
		public static final String COLUMN_MFC_NICK_NAME = "nick_name";
		/** 头像 */
		public static final String COLUMN_MFC_AVATAR = "avatar";
		/** 是否是老师 */
		public static final String COLUMN_MFC_IS_TEACHER = "is_teacher";
		/** 层次图片 地址 */
		public static final String COLUMN_MFC_LEVELIMG = "level_img";

	}

	/*
	 * 行业类别字段
	 */
	public static class  TABLE_NAME_HYFLCOLUMN extends BaseColumn{
		/** id */
		public static final String COLUMN_TRADE_ID = "trade_id";
		/** Name */
		public static final String COLUMN_TRADE_NAME = "trade_name";
	}
	/**
	 * 省
	 */
	public static class TABLE_NAME_PROVIDECOLUMN extends BaseColumn{
		/**
		 * Province id column, TEXT in createPROVINCETABLE; the city table reuses this exact name.
		 */
		public static final String COLUMN_P_ID="p_id";
		/** 省 名称*/
		public static final String COLUMN_P_NAME="p_name";
	}
	/**
	 * 市
	 */
	public static class TABLE_NAME_CITYCOLUMN extends BaseColumn{
		/**
		 * Same name and value as TABLE_NAME_PROVIDECOLUMN.COLUMN_P_ID, so the city table carries a
		 * p_id column matching the province table's.
		 */
		public static final String COLUMN_P_ID="p_id";
		/**
		 * City name; it sits between p_id and c_id in the created table.
		 */
		public static final String COLUMN_C_NAME="c_name";
		/**市id*/
		public static final String COLUMN_C_ID="c_id";
	}

	/**
	 * 微刊列表相关字段
	 */
	public static class TABLE_NAME_WSLISTCOLUMN extends BaseColumn{
		/** 用户id*/
		public static final String COLUMN_UID = "uid";


		/** 头像 */
		public static final String COLUMN_AVATAR = "avatar";
		/** 微刊名称 */
		public static final String COLUMN_PAGE_TITLE = "page_title";
		/** 微刊描述 */
		public static final String COLUMN_PAGE_DESC = "page_desc";
		/** 关注人数 */
		public static final String COLUMN_PAGE_FOLLOWS = "page_follows";
		/** 行业 */
		public static final String COLUMN_TRADE = "trade";
		/** 浏览 */
		public static final String COLUMN_PAGE_VIEW = "page_view";
		/** 产品总数 */
		public static final String COLUMN_PRODUCT_TOTAL = "product_total";
		/** 投票 */
		public static final String COLUMN_TOU_XIAN = "tou_xian";
		/** vip 状态 */
		public static final String COLUMN_VIP_STATUS = "vip_status";
		/** 扩展列1 */
		public static final String COLUMN_EXTEND1 = "etx1";
		/** 扩展列2 */
		public static final String COLUMN_EXTEND2 = "etx2";
		/** 扩展列3 */
		public static final String COLUMN_EXTEND3 = "etx3";
	}

	/**
	 * 微友关注列表相关
	 */
	public static class TABLE_NAME_WS_FUNS_CONTACT_COLUMN extends BaseColumn{

		/**用户id*/
		public static final String COLUMN_UID="uid";
		/**关注人id*/
		public static final String COLUMN_CONTACT_UID="contact_uid";
		/**关注人昵称*/
		public static final String COLUMN_NICK_NAME="nick_name";
		/**关注人手机号*/
		public static final String COLUMN_LOGIN_MOBILE="login_mobile";
		/**关注人备注*/
		public static final String COLUMN_REMARK="remark";
	}

	/**
	 * @catagory 反作弊表字段
	 */
	public static class TABLE_NAME_ANTI_CHEAT_COLUMN extends BaseColumn{

		/**被作弊账号*/
		public static final String COLUMN_CHEAT_ACCOUNT="cheat_account";

		/**最后一次检查时间*/
		public static final String COLUMN_LAST_DATE="last_date";

		/**逻辑删除标识*/
		public static final String COLUMN_IS_DELETED="deleted";

	}

	/**
	 * 快递订单表
	 */
	public static class TABLE_NAME_EXPRESS_COLUMN extends BaseColumn {

		/**
		 * 快递名字
		 */
		public static final String COLUMN_EXPRESS_NAME = "express_name";

		/**
		 * 快递编码
		 */
		public static final String COLUMN_EXPRESS_COMPANY_CODE = "express_company_code";

		/**
		 * 快递icon的url
		 */
		public static final String COLUMN_EXPRESS_ICONURL = "express_icon";

		/**
		 * 快递单号
		 */
		public static final String COLUMN_EXPRESS_NUMBERS = "express_numbers";

		/**
		 * 快递最新进度
		 */
		public static final String COLUMN_EXPRESS_LAST_STATUS = "express_laststatus";

		/**
		 * 快递备注
		 */
		public static final String COLUMN_EXPRESS_REMARKS = "express_remarks";

		/**
		 * 查询时间
		 */
		public static final String COLUMN_EXPRESS_LAST_DATE = "express_lastdate";

		/**
		 * 标识
		 */
		public static final String COLUMN_EXPRESS_IS_DELETED = "express_deleted";
		/**
		 * 扩展列
		 */
		public static final String COLUMN_EXPRESS_EXPAND1 = "express_expand1";
		/**
		 * 扩展列
		 */
		public static final String COLUMN_EXPRESS_EXPAND2 = "express_expand2";

	}

	/**
	 *==================================================
	 * 快递公司表信息字段
	 */
	 public static class TABLE_NAME_EXPRESS_COMPANY_INFO_COLUMN extends BaseColumn {


		/**
		 * 公司名字
		 */
		public static final String COLUMN_COMPANY_NAME = "company_name";


		/**
		 * 公司编码
		 */
		public static final String COLUMN_COMPANY_CODE = "company_code";

		/**
		 * 公司logo的url
		 */
		public static final String COLUMN_COMPANY_LOGO = "company_logo";

		/**
		 * 公司电话
		 */
		public static final String COLUMN_COMPANY_TELPHONE = "company_telphone";

		/**
		 * 扩展列
		 */
		public static final String COLUMN_EXPAND1 = "expand1";

	}
	/**
	 * 购物车表字段
	 */
	public static class TABLE_SHOPPING_CART_COLUMN extends BaseColumn {
		/** 关联ID */
		public static final String COLUMN_ACCOUNT_ID = "account_id";
		/** 商品ID */
		public static final String COLUMN_GOODS_ID = "goods_id";
		/** 商品图片 */
		public static final String COLUMN_GOODS_PIC = "goods_pic";
		/** 商品大图 */
		public static final String COLUMN_GOODS_BIG_PIC = "goods_big_pic";
		/** 商品名称 */
		public static final String COLUMN_GOODS_NAME = "goods_name";
		/** 商品价格 */
		public static final String COLUMN_GOODS_PRICE = "goods_price";
		/** 第一级分销佣金 */
		public static final String COLUMN_COMMISSION_ONE = "commission_one";
		/** 第二级分销佣金 */
		public static final String COLUMN_COMMISSION_TWO = "commission_two";
		/** 第三级分销佣金 */
		public static final String COLUMN_COMMISSION_THREE = "commission_three";
		/** 购买数量 */
		public static final String COLUMN_BUY_QUANTITY = "buy_quantity";
		/** 库存情况 */
		public static final String COLUMN_GOODS_STOCK = "goods_stock";
		/** 加入购物车时间 */
		public static final String COLUMN_ADD_DATE = "add_date";
		/** 创建时间 */
		public static final String COLUMN_CREATE_DATE = "create_date";
		/** 微刊ID */
		public static final String COLUMN_M_UID = "m_uid";
		/** 供货商ID */
		public static final String COLUMN_SUPPLIERS_ID = "suppliers_id";
		/** 供货商名称 */
		public static final String COLUMN_SUPPLIERS_NAME = "suppliers_name";
		/** 供货商图片 */
		public static final String COLUMN_SUPPLIERS_PIC = "suppliers_pic";
		/** 扩展字段 */
		public static final String COLUMN_EXPAND1 = "expand1";
		/**
		 * Redeclares BaseColumn's name with the same value, so either reference names the same
		 * expand2 column.
		 */
		public static final String COLUMN_EXPAND2 = "expand2";
	}
	/**
	 * 教师学生表
	 * @Catagory
	 */
	public static class TABLE_TEACHER_STUDENT_COLUMN extends BaseColumn {
		/** 关联ID */
		public static final String COLUMN_ACCOUNT_ID = "account_id";
		/** 学生ID */
		public static final String COLUMN_STUDENT_UID = "s_uid";
		/** 学生名字 */
		public static final String COLUMN_STUDENT_NAME = "s_name";
		/** 学生头像 */
		public static final String COLUMN_STUDENT_AVATAR = "s_avatar";
		/** 是否是导师 */
		public static final String COLUMN_IS_TEACHER = "is_teacher";
		/** 学生标签 */
		public static final String COLUMN_STUDENT_TAGS = "s_tags";
		/** 排序名字 */
		public static final String COLUMN_STUDENT_SORT_KEY = "sort_key";
		/** 首字母名字 */
		public static final String COLUMN_STUDENT_INDEX_KEY = "index_key";
	}
	/**
	 * 导师分组表
	 * @catagory
	 */
	public static class TABLE_STUDENT_GROUPS_COLUMN extends BaseColumn {
		/** 相关ID */
		public static final String COLUMN_ACCOUNT_ID = "account_id";
		/** 分组ID */
		public static final String COLUMN_GROUP_ID = "g_id";
		/** 分组名字 */
		public static final String COLUMN_GROUP_NAME = "g_name";
		/** 分组人数 */
		public static final String COLUMN_TOTAL_COUNT = "total_count";
		/** 创建时间 */
		public static final String COLUMN_CREATE_DATE = "create_date";
	}
	}

	/**
	 * 各表共用的列
	 */
	public static class BaseColumn {
		/**
		 * Inherited by every *_COLUMN class; the notice, express company and shopping cart classes
		 * redeclare it with the same value, so both paths name the same column.
		 */
		public static final String COLUMN_EXPAND1 = "expand1";
		/**
		 * Only the shopping cart column class redeclares this; teacher_student and student_groups
		 * use it through inheritance.
		 */
		public static final String COLUMN_EXPAND2 = "expand2";
		/**
		 * Primary key of every table built here; with AUTOINCREMENT, SQLite gives new rows ids
		 * above any used before, even after deletes, so ordering by _id desc, as DBUtil does, puts
		 * the most recently inserted row first unless a caller supplies _id itself. Android's
		 * CursorAdapter also expects a column with this exact name.
		 */
		public static final String COLUMN_ID = "_id";
	}

	/**
	 * 分组关系表字段
	 */
	public static class TABLE_NAME_GROUP_SET_COLUMN extends BaseColumn{
		/**
		 * BaseColumn and this class sit directly in DBConstants, while the other column classes
		 * are nested inside CreateTableSQLFactory, so imports and qualified references need
		 * different paths, as in DBUtil's import of CreateTableSQLFactory.TABLE_NOTICE_COLUMN.
		 */
		public static final String COLUMN_ACCOUNT_ID = "account_id";
		/** 分组ID */
		public static final String COLUMN_GROUP_ID = "group_id";
		/** 分组拥有者ID */
		public static final String COLUMN_GROUP_OWERID = "ower_id";
		/** 分组状态 */
		public static final String COLUMN_GROUP_SETSTATUS = "group_setstatus";
	}
}
