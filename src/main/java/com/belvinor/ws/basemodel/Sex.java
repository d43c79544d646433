/*
 * Integer codes and display names for sex, with male 1, female 0, secret 2 and the all filter -1,
 * plus holder classes that pair each code with its name.
 */
package com.belvinor.ws.basemodel;

public class Sex {

	/* 男 */
	public static final int MALE =  1;

	public static final String MALE_NAME = "男" ;

	/* 女 */
	public static final int FEMALE =  0;

	public static final String FEMALE_NAME = "女" ;

	/* 保密 */
	public static final int SECRET =  2;

	public static final String SECRET_NAME = "保密" ;

	/* 全部 */
	public static final int ALL = -1;

	public static final String ALL_NAME = "全部" ;

	/**
	 * These are inner rather than static nested classes, so creating one needs an enclosing Sex
	 * instance.
	 */
	public class Male extends BaseSex {

		public Male() {
			super();
			sex = MALE;
			sexName = MALE_NAME;
		}
	}

	public class Female extends BaseSex {

		public Female() {
			super();
			sex = FEMALE;
			sexName = FEMALE_NAME;
		}
	}

	public class SecretSex extends BaseSex {
		public SecretSex() {
			super();
			sex = SECRET;
			sexName = SECRET_NAME;
		}
	}

	public class AllSex extends BaseSex {
		public AllSex() {
			super();
			sex = ALL;
			sexName = ALL_NAME;
		}
	}


	public class BaseSex {
		public int sex;
		public String sexName;

		public int getSex() {
			return sex;
		}

		public String getSexName() {
			return sexName;
		}

	}

}
