/*
 * Holds the ranking that RankManager.reqRanking parses and ShowRanking displays.
 */
package com.yc.rank.json;

import java.util.ArrayList;
import java.util.List;

public class JsonEntity {

	/** The players by score, highest first, and the asking player's own place (0: not ranked). */
	public static class RankBody {
		public int myPlace;
		public List<RankItem> list = new ArrayList<RankItem>();

		@Override
		public String toString() {
			StringBuilder text = new StringBuilder();
			for (RankItem item : list) {
				text.append(item.place).append(". ").append(item.name).append("  ").append(item.score).append('\n');
			}
			// Each line is place, name, two spaces and score; the own place comes last with no
			// trailing newline, e.g. 1. a  5, a newline, then 我的名次：1.
			return text.append("我的名次：").append(myPlace).toString();
		}
	}

	public static class RankItem {
		public int place;
		public String name;
		public long score;
	}
}
