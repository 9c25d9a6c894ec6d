/*
 * Holds the tag of the screen currently shown, set either directly or from a class name string.
 * Each FragmentTag carries the simple class name of its fragment class and returns it from
 * toString. getTag maps a string back to the first tag whose name equals it and falls back to
 * DEFAULT.
 */
package de.lorvolin.wmtippspiel.fragmentmanager;

import de.lorvolin.wmtippspiel.fragment.changenick.FragmentChangeNick;
import de.lorvolin.wmtippspiel.fragment.freinds.FragmentFriends;
import de.lorvolin.wmtippspiel.fragment.gameschedule.FragmentGameSchedule;
import de.lorvolin.wmtippspiel.fragment.matches.groupstage.FragmentGroupstage;
import de.lorvolin.wmtippspiel.fragment.matches.kostagedraw.FragmentKoDrawer;
import de.lorvolin.wmtippspiel.fragment.matches.tabhost.FragmentTabsFragmentSupport;
import de.lorvolin.wmtippspiel.fragment.mybets.FragmentMyBets;
import de.lorvolin.wmtippspiel.fragment.mybetsmatchweek.FragmentMyBetsMatchweek;
import de.lorvolin.wmtippspiel.fragment.profile.FragmentProfile;
import de.lorvolin.wmtippspiel.fragment.rankings.FragmentRankings;
import de.lorvolin.wmtippspiel.fragment.score.FragmentScore;
import de.lorvolin.wmtippspiel.fragment.scoreweek.FragmentScoreWeek;
import de.lorvolin.wmtippspiel.fragment.settings.FragmentSettings;

public class FragmentManagerModel {

	/**
	 * Stays null until setCurrentFragment is called; the controller treats null as "nothing shown
	 * yet".
	 */
	private FragmentTag currentFragment;

	public FragmentManagerModel() {
	}

	public FragmentTag getCurrentFragment() {
		return currentFragment;
	}

	public void setCurrentFragment(FragmentTag currentFragment) {
		this.currentFragment = currentFragment;
	}

	public void setCurrentFragment(String currentFragmentClassname) {
		currentFragment = getTag(currentFragmentClassname);
	}

	public FragmentTag getTag(String classname) {
		for (FragmentTag fragTag : FragmentTag.values()) {
			// classname must not be null, since equals is called on it. LOGIN carries an empty
			// string, so "" maps to LOGIN and "default" maps to DEFAULT. Any name no tag carries
			// also gives DEFAULT.
			if (classname.equals(fragTag.toString())) {
				return fragTag;
			}
		}
		return FragmentTag.DEFAULT;
	}

	public enum FragmentTag {
		LOGIN(""), MYBETS(FragmentMyBets.class.getSimpleName()), MYBETSMATCHWEEK(FragmentMyBetsMatchweek.class.getSimpleName()), MATCHES(
				FragmentTabsFragmentSupport.class.getSimpleName()), MYSCORE(FragmentScore.class.getSimpleName()), MYSCOREWEEK(FragmentScoreWeek.class
				.getSimpleName()), RANKINGS(FragmentRankings.class.getSimpleName()), FRIENDS(FragmentFriends.class.getSimpleName()), SETTINGS(
				FragmentSettings.class.getSimpleName()), CHANGENICK(FragmentChangeNick.class.getSimpleName()), PROFILE(FragmentProfile.class
				.getSimpleName()), GAMESCHEDULE(FragmentGameSchedule.class.getSimpleName()), DEFAULT("default"), TESTKOSTAGE(
				FragmentKoDrawer.class.getSimpleName()), GROUPSTAGE(FragmentGroupstage.class.getSimpleName());

		/**
		 * Compared with getSimpleName() of fragment classes, both here in getTag and in the
		 * controller's fragment lookup.
		 */
		private String classname;

		private FragmentTag(String className) {
			this.classname = className;
		}

		@Override
		public String toString() {
			return classname;
		}

	}
}
