/*
 * Records which bet was sent, by match week and match id, both set by the constructor; the
 * constructor takes the week first, then the id, and neither field carries Gson annotations.
 */
package de.lorvolin.wmtippspiel.network.response;

public class PutMeBetsResponse extends Response {

	private int matchID;
	private int matchWeek;

	public PutMeBetsResponse(int matchWeek, int matchID) {
		this.matchID = matchID;
		this.matchWeek = matchWeek;
	}

	public int getMatchID() {
		return matchID;
	}

	public int getMatchWeek() {
		return matchWeek;
	}

	public void setMatchID(int matchID) {
		this.matchID = matchID;
	}

	public void setMatchWeek(int matchWeek) {
		this.matchWeek = matchWeek;
	}

}
