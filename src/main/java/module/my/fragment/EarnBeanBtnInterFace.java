/*
 * Callback that receives a URI string when a button is clicked.
 */
package module.my.fragment;

public interface EarnBeanBtnInterFace {
    void btnOnClick(String uri);
}
