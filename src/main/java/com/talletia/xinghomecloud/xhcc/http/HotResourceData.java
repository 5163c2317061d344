package com.talletia.xinghomecloud.xhcc.http;

import com.talletia.xinghomecloud.xhcc.sdk.entity.IResource;

/**
 * A hot (recommended) online resource, as parsed by Gson from the resource server's "resources"
 * list. Two entries are equal when their resource ids are.
 */
public class HotResourceData implements IResource {

	private String res_id;
	private String name;
	private String poster_img;
	private String score;
	/** 1 film, 2 series, 3 variety, 4 animation. */
	private int videoassort;

	public String getRes_id() {
		return res_id;
	}

	public String getName() {
		return name;
	}

	public String getPoster_img() {
		return poster_img;
	}

	public String getScore() {
		return score;
	}

	public int getVideoassort() {
		return videoassort;
	}

	@Override
	public String getFilmName() {
		return name;
	}

	@Override
	public String getFilmURL() {
		return poster_img;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof HotResourceData)) {
			return false;
		}
		String other = ((HotResourceData) o).res_id;
		return res_id == null ? other == null : res_id.equals(other);
	}

	@Override
	public int hashCode() {
		return res_id == null ? 0 : res_id.hashCode();
	}
}
