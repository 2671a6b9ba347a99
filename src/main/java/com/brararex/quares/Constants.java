package com.brararex.quares;

public class Constants {
	
	/** activar o desactivar OpenFeint */
	public static final Boolean OPENFEINT= false;
	
	/** constantes de las preferencias de la partida guardada */
	public static final String PREFERENCES_SAVE= "QuaresMatch";
	/**
	 * Keys for the saved match in PREFERENCES_SAVE; GameScreen writes and reads them, so a renamed
	 * key loses existing saves.
	 */
	public static final String SAVE_SAVED= "isSaved";
	public static final String SAVE_SCORE= "score";
	public static final String SAVE_LEVEL= "level";
	public static final String SAVE_HEALTH= "health";
	public static final String SAVE_TOTAL_BOXES= "totalBoxes";
	/** constantes de las preferencias del ranking local */
	public static final String PREFERENCES_RANKING= "QuaresRanking";
	/**
	 * Keys for the local ranking stored in PREFERENCES_RANKING.
	 */
	public static final String RANKING_SCORE= "ranking_score";
	public static final String RANKING_DATE= "ranking_date";
	/** preferencias de los logros obtenidos, una clave por id de logro */
	public static final String PREFERENCES_ACHIEVEMENTS= "QuaresAchievements";
	
}
