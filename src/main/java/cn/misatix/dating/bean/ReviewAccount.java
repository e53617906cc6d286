/*
 * An email and password pair, read-only here, with no setters or constructor arguments.
 */
package cn.misatix.dating.bean;

public class ReviewAccount {
    private String email;
    private String password;

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }
}
