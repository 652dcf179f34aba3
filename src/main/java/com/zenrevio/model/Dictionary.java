/*
 * Serializable holder for one dictionary row: id, abbreviation, detail and favourite flag, all
 * kept as strings. DbHandler fills it column by column from queries, and bulkInsertRecords binds
 * its fields.
 */
package com.zenrevio.model;

public class Dictionary implements java.io.Serializable {
	
		String id;
		public String getId() {
			return id;
		}


		public void setId(String id) {
			this.id = id;
		}


		public String getAbbrivation() {
			return abbrivation;
		}


		public void setAbbrivation(String abbrivation) {
			this.abbrivation = abbrivation;
		}


		public String getDetal() {
			return detal;
		}


		/**
		 * Leaves the id out.
		 */
		@Override
		public String toString() {
			return "Dictionary [abbrivation=" + abbrivation + ", detal=" + detal
					+ ", favorite=" + favorite + "]";
		}


		public void setDetal(String detal) {
			this.detal = detal;
		}


		String abbrivation;
		String detal;


		public String getFavorite() {
			return favorite;
		}


		public void setFavorite(String favorite) {
			this.favorite = favorite;
		}


		String favorite;
}
