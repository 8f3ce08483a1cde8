/*
 * Stand-in for the support library's Fragment, which is not served here: the router's annotation
 * processor (com.alibaba:arouter-compiler) looks this type up by name to tell fragment routes
 * apart, and stops when it finds none. Nothing in the app uses it.
 */
package android.support.v4.app;

public class Fragment {
}
