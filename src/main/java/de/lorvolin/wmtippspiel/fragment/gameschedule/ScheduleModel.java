package de.lorvolin.wmtippspiel.fragment.gameschedule;

import de.lorvolin.wmtippspiel.betobjects.Match;

/**
 * One list entry that is either a match row or a date header. isHeader records which constructor
 * built it.
 */
public class ScheduleModel {

	private Match match;
	private String date;
	private boolean isHeader = false;

	public ScheduleModel(Match match) {
		this.match = match;
		this.isHeader = false;
	}

	public ScheduleModel(String date) {
		this.match = null;
		this.date = date;
		this.isHeader = true;
	}

	public Match getMatch() {
		return match;
	}

	public String getDate() {
		return date;
	}

	public boolean isHeader() {
		return isHeader;
	}

	public void setMatch(Match match) {
		this.match = match;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setHeader(boolean isHeader) {
		this.isHeader = isHeader;
	}

	/**
	 * Equality compares dates only, so two entries with the same date are equal whether they are
	 * headers or matches. Match entries have no date, and two missing dates are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof ScheduleModel) {
			ScheduleModel m = (ScheduleModel) o;
			return this.getDate() == null ? m.getDate() == null : this.getDate().equals(m.getDate());
		} else {
			return false;
		}
	}

}
