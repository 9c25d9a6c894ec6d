/*
 * Builds fixed sample knockout data in the constructor: round lists of Match objects keyed by
 * round name, each match pairing a de team with a br team whose short names carry the loop index
 * and whose ids are offset by 100 and 10. The getters hand out the stored objects themselves.
 */
package de.lorvolin.wmtippspiel.fragment.matches.kostagedraw;

import de.lorvolin.wmtippspiel.betobjects.Match;
import de.lorvolin.wmtippspiel.betobjects.Team;

import java.util.ArrayList;
import java.util.HashMap;

public class DataProvider {
	
	private HashMap<String, ArrayList<Match>> stagedMatches;
	/**
	 * The same list as the roundOf16 entry, so changes made through either getter show in both.
	 */
	ArrayList<Match> matches;

	public DataProvider() {
		
		stagedMatches = new HashMap<>();
		
		matches = new ArrayList<Match>();
		for (int i = 0; i < 8; i++) {
			Match m = new Match();
			// Ids restart at 0 in each round, so they are unique only within one list.
			m.setMatchID(i);
			
			Team tA = new Team();
			tA.setFlag("de");
			tA.setId(i + 100);
			tA.setShortName("DE " + i);
			tA.setTitle("asd");
			
			Team tB = new Team();
			tB.setFlag("br");
			tB.setId(i + 10);
			tB.setShortName("BR " + i);
			tB.setTitle("sda");
			
			m.setTeamA(tA);
			m.setTeamB(tB);
			
			matches.add(m);
		}
		// Of these keys, SecondStageView.setData looks up only roundOf16; its other rounds fall
		// back to dummy matches.
		stagedMatches.put("roundOf16", matches);
		
		ArrayList<Match> roundOf8 = new ArrayList<Match>();
		for (int i = 0; i < 4; i++) {
			Match m = new Match();
			m.setMatchID(i);
			
			Team tA = new Team();
			tA.setFlag("de");
			tA.setId(i + 100);
			tA.setShortName("DE " + i);
			tA.setTitle("asd");
			
			Team tB = new Team();
			tB.setFlag("br");
			tB.setId(i + 10);
			tB.setShortName("BR " + i);
			tB.setTitle("sda");
			
			m.setTeamA(tA);
			m.setTeamB(tB);
			
			roundOf8.add(m);
		}
		stagedMatches.put("roundOf8", roundOf8);
		
		ArrayList<Match> roundOf4 = new ArrayList<Match>();
		for (int i = 0; i < 2; i++) {
			Match m = new Match();
			m.setMatchID(i);
			
			Team tA = new Team();
			tA.setFlag("de");
			tA.setId(i + 100);
			tA.setShortName("DE " + i);
			tA.setTitle("asd");
			
			Team tB = new Team();
			tB.setFlag("br");
			tB.setId(i + 10);
			tB.setShortName("BR " + i);
			tB.setTitle("sda");
			
			m.setTeamA(tA);
			m.setTeamB(tB);
			
			roundOf4.add(m);
		}
		stagedMatches.put("roundOf4", roundOf4);
		
	}
	
	public HashMap<String, ArrayList<Match>> getStagedMatches() {
		return stagedMatches;
	}
	
	public ArrayList<Match> getMatches() {
		return matches;
	}

}
