package xsimple.moduleExpression.event;

/**
 * Posted on EventBus when an expression pack was downloaded or removed, so that the panels read the
 * packs again.
 */
public class RefreshExpressionEvent {
}
