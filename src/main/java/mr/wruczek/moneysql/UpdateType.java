package mr.wruczek.moneysql;

/**
 * Picks the sync direction: economy to database, or database to balance.
 */
public enum UpdateType {
	UPDATE_DATABASE,
	UPDATE_PLAYER_BALANCE
}
