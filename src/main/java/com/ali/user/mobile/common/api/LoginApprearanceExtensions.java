/*
 * Holds options a host sets to adjust the login screens: text for the title, hints and button,
 * flags that show or hide parts, style objects, and host fragment classes that replace whole
 * pages. Every member is a plain getter or setter with no validation or side effect, so the object
 * is filled in first and read afterwards. Because the fields are protected, a subclass can also
 * give them other defaults.
 */
package com.ali.user.mobile.common.api;

public class LoginApprearanceExtensions {

    /**
     * Strings default to "" rather than null, so getters return non-null unless a setter stores
     * null.
     */
    protected String loginPageTitle = "";
    protected String userNameInputHint = "";
    protected String passwordInputHint = "";
    protected String loginButtonText = "";

    /**
     * Every show-or-hide flag in this class starts true, so a part is hidden only after its setter
     * is called with false.
     */
    protected boolean needLoginTitle = true;
    protected boolean needLoginBackButton = true;
    protected boolean needRegister = true;
    protected boolean needFindPwd = true;

    /**
     * Style objects start null, and their getters return null until a setter runs.
     */
    protected ButtonStyle buttonStyle;
    protected TextStyle titleStyle;
    protected BackButtonStyle backButtonStyle;
    protected TitleBarStyle titleBarStyle;
    protected TextStyle registerStyle;
    
    /**
     * A Class is stored, not an instance, and it defaults to null.
     */
    protected Class<?> fullyCustomizeLoginFragment;

    public String getLoginPageTitle() {
        return loginPageTitle;
    }

    public String getUserNameInputHint() {
        return userNameInputHint;
    }

    public String getPasswordInputHint() {
        return passwordInputHint;
    }

    public String getLoginButtonText() {
        return loginButtonText;
    }

    public boolean needLoginTitle() {
        return needLoginTitle;
    }

    public boolean needLoginBackButton() {
        return needLoginBackButton;
    }

    /**
     * Returns the stored object itself, whose fields are public and mutable, so edits made through
     * the result change what every later read sees.
     */
    public ButtonStyle getButtonStyle() {
        return buttonStyle;
    }

    public TextStyle getTitleStyle() {
        return titleStyle;
    }

    public BackButtonStyle getBackButtonStyle() {
        return backButtonStyle;
    }

    public TitleBarStyle getTitleBarStyle() {
        return titleBarStyle;
    }
    
    public TextStyle getRegisterStyle() {
        return registerStyle;
    }

    /**
     * Accepts null, which puts the register style back to its unset state.
     */
    public void setRegisterStyle(TextStyle registerStyle) {
        this.registerStyle = registerStyle;
    }

    public boolean needRegister() {
        return needRegister;
    }
    
    public boolean needFindPwd() {
        return needFindPwd;
    }

    /**
     * Null unless setFullyCustomizeLoginFragment was called.
     */
    public Class<?> getFullyCustomizeLoginFragment() {
        return fullyCustomizeLoginFragment;
    }

    /**
     * The argument is not checked; null is stored as given and replaces the "" default.
     */
    public void setLoginPageTitle(String loginPageTitle) {
        this.loginPageTitle = loginPageTitle;
    }

    public void setNeedLoginTitle(boolean needLoginTitle) {
        this.needLoginTitle = needLoginTitle;
    }

    public void setNeedLoginBackButton(boolean needLoginBackButton) {
        this.needLoginBackButton = needLoginBackButton;
    }
    
    public void setNeedRegister(boolean needRegister){
    	this.needRegister = needRegister;
    }
    
    public void setNeedFindPwd(boolean needFindPwd){
    	this.needFindPwd = needFindPwd;
    }

    public void setUserNameInputHint(String userNameInputHint) {
        this.userNameInputHint = userNameInputHint;
    }

    public void setPasswordInputHint(String passwordInputHint) {
        this.passwordInputHint = passwordInputHint;
    }

    public void setLoginButtonText(String loginButtonText) {
        this.loginButtonText = loginButtonText;
    }

    public void setButtonStyle(ButtonStyle buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    public void setTitleStyle(TextStyle titleStyle) {
        this.titleStyle = titleStyle;
    }

    public void setBackButtonStyle(BackButtonStyle backButtonStyle) {
        this.backButtonStyle = backButtonStyle;
    }

    public void setTitleBarStyle(TitleBarStyle titleBarStyle) {
        this.titleBarStyle = titleBarStyle;
    }

    /**
     * Stores the class without checking its type or whether it can be instantiated.
     */
    public void setFullyCustomizeLoginFragment(Class<?> fullyCustomizeLoginFragment) {
        this.fullyCustomizeLoginFragment = fullyCustomizeLoginFragment;
    }
    
    /**
     * Options of the lite login pages: the history-account page, the guide page and the SMS login
     * page may each be replaced by a host class; help and toolbar may be hidden; the container
     * background is a drawable resource id, 0 for none.
     */
    protected Class<?> fullyCustomizeAccountFragment;
    protected Class<?> fullyCustomizeGuideFragment;
    protected Class<?> fullyCustomizeMobileLoginFragment;
    protected boolean needHelp = true;
    protected boolean needLoginToolbar = true;
    protected int loginContainerBackground;

    public Class<?> getFullyCustomizeAccountFragment() {
        return fullyCustomizeAccountFragment;
    }

    public void setFullyCustomizeAccountFragment(Class<?> fullyCustomizeAccountFragment) {
        this.fullyCustomizeAccountFragment = fullyCustomizeAccountFragment;
    }

    public Class<?> getFullyCustomizeGuideFragment() {
        return fullyCustomizeGuideFragment;
    }

    public void setFullyCustomizeGuideFragment(Class<?> fullyCustomizeGuideFragment) {
        this.fullyCustomizeGuideFragment = fullyCustomizeGuideFragment;
    }

    public Class<?> getFullyCustomizeMobileLoginFragment() {
        return fullyCustomizeMobileLoginFragment;
    }

    public void setFullyCustomizeMobileLoginFragment(Class<?> fullyCustomizeMobileLoginFragment) {
        this.fullyCustomizeMobileLoginFragment = fullyCustomizeMobileLoginFragment;
    }

    /**
     * Like the other flags, this stays true until setNeedHelp(false) is called.
     */
    public boolean needHelp() {
        return needHelp;
    }

    public void setNeedHelp(boolean needHelp) {
        this.needHelp = needHelp;
    }

    public boolean needLoginToolbar() {
        return needLoginToolbar;
    }

    public void setNeedLoginToolbar(boolean needLoginToolbar) {
        this.needLoginToolbar = needLoginToolbar;
    }

    public int getLoginContainerBackground() {
        return loginContainerBackground;
    }

    /**
     * Any int is stored unchecked, and passing 0 restores the no-background value.
     */
    public void setLoginContainerBackground(int loginContainerBackground) {
        this.loginContainerBackground = loginContainerBackground;
    }

}
