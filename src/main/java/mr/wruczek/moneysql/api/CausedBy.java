/*
 * Names what started an update; MoneySQLUpdateEvent reports it through getCausedBy.
 */
package mr.wruczek.moneysql.api;

public enum CausedBy {
	COMMAND,
	EVENT,
	AUTO_SCHEDULER,
	PLUGIN_DISABLE,
	OTHER
}
