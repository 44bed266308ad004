package tb;

/**
 * A trigger registration that the app makes for itself rather than from a served rule: a
 * trigger's removeAllLocalTrigger keeps it.
 */
public class LocalTrigger extends TriggerInfo {
}
