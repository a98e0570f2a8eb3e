/*
 * Declares an empty class with no state or behavior, so an instance conveys only its type.
 */
package cor.com.moduleWorking.eventbus;

public class RefreshCommonFragment {
}
