/*
 * Holds one prize record as plain string fields. It is Serializable, so it can be stored in a
 * Bundle or an Intent. Equality and hashing use only the id, so two records with the same id count
 * as the same prize in sets, maps and list lookups.
 */
package module.lottery.entity;

import java.io.Serializable;

public class PrizeEntity implements Serializable {
	private String id;
	private String name;
	private String thumb;
	/**
	 * A value of "0" marks a virtual prize; ReceivePrizeFragment treats any other value as a
	 * physical prize.
	 */
	private String entity;
	private String createtime;
	/**
	 * LotteryRecordFragment sets this to "1" after a prize is received.
	 */
	private String is_get;


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getIs_get() {
		return is_get;
	}

	public void setIs_get(String is_get) {
		this.is_get = is_get;
	}
	@Override
	public String toString() {
		return "PrizeEntity{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", thumb='" + thumb + '\'' +
				", entity='" + entity + '\'' +
				", createtime='" + createtime + '\'' +
				", is_get='" + is_get + '\'' +
				'}';
	}

	@Override
	public boolean equals(Object object) {
		if (object == null || !(object instanceof PrizeEntity)) {
			return false;
		}
		PrizeEntity temp = (PrizeEntity) object;
		// Only the ids are compared; the name, time and other fields are ignored.
		return object == this || temp.getId().equals(id);
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0, and equal ids give equal hashes, which keeps this consistent with
		// equals.
		return id == null ? 0 : id.hashCode();
	}

}
