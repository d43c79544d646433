/*
 * Serializable holder for price data, split into a Common part with five price strings and a
 * Classes part with four strings. Both parts are non-static inner classes, so each one is tied to
 * an outer BuyCredits instance. The code is only getters, setters and toString methods that join
 * the parts together.
 */
package module.addv2v2.entiy;

import java.io.Serializable;

/**
 * Serializing this object writes both nested parts too, which is why Common and Classes also
 * implement Serializable.
 */
public class BuyCredits implements Serializable {
	private Common common;
	private Classes classes;




	public Common getCommon() {
		return common;
	}

	public void setCommon(Common common) {
		this.common = common;
	}

	public Classes getClasses() {
		return classes;
	}

	public void setClasses(Classes classes) {
		this.classes = classes;
	}

	@Override
	public String toString() {
		// The nested text comes from each part's own toString, so the result reads like
		// BuyCredits{common=common{...}, classes=Classes{...}}.
		return "BuyCredits{" +
				"common=" + common.toString() +
				", classes=" + classes.toString() +
				'}';
	}

	/**
	 * Non-static inner class: each instance keeps a hidden reference to its BuyCredits, so
	 * creating one needs an outer instance, and serializing it writes that outer object as well.
	 */
	public class Classes implements Serializable {
		/**
		 * All four values are kept as raw strings; nothing here parses or checks them as numbers.
		 */
		private String general;
		private String teacher_min;
		private String teacher_max;
		private String multiple;


		public String getGeneral() {
			return general;
		}

		public void setGeneral(String general) {
			this.general = general;
		}

		public String getTeacher_min() {
			return teacher_min;
		}

		public void setTeacher_min(String teacher_min) {
			this.teacher_min = teacher_min;
		}

		public String getTeacher_max() {
			return teacher_max;
		}

		public void setTeacher_max(String teacher_max) {
			this.teacher_max = teacher_max;
		}

		public String getMultiple() {
			return multiple;
		}

		public void setMultiple(String multiple) {
			this.multiple = multiple;
		}

		@Override
		public String toString() {
			return "Classes{" +
					"general='" + general + '\'' +
					", teacher_min='" + teacher_min + '\'' +
					", teacher_max='" + teacher_max + '\'' +
					", multiple='" + multiple + '\'' +
					'}';
		}
	}

	/**
	 * Also a non-static inner class, so it too is bound to an enclosing BuyCredits and serialized
	 * together with it.
	 */
	public class Common implements Serializable {

		/**
		 * All five prices are stored as unparsed strings, so any numeric format is decided by
		 * whoever sets or reads them.
		 */
		private String arti_price;
		private String addv_price;
		private String sendf_price;
		private String senda_price;
		private String delay_price;

		public String getArti_price() {
			return arti_price;
		}

		public void setArti_price(String arti_price) {
			this.arti_price = arti_price;
		}

		public String getAddv_price() {
			return addv_price;
		}

		public void setAddv_price(String addv_price) {
			this.addv_price = addv_price;
		}

		public String getSendf_price() {
			return sendf_price;
		}

		public void setSendf_price(String sendf_price) {
			this.sendf_price = sendf_price;
		}

		public String getSenda_price() {
			return senda_price;
		}

		public void setSenda_price(String senda_price) {
			this.senda_price = senda_price;
		}

		public String getDelay_price() {
			return delay_price;
		}

		public void setDelay_price(String delay_price) {
			this.delay_price = delay_price;
		}

		@Override
		public String toString() {
			return "common{" +
					"arti_price='" + arti_price + '\'' +
					", addv_price='" + addv_price + '\'' +
					", sendf_price='" + sendf_price + '\'' +
					", senda_price='" + senda_price + '\'' +
					", delay_price='" + delay_price + '\'' +
					'}';
		}
	}
}
