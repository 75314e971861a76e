// Stand-in for the com.k library (served by no registry): only the members this project calls.
package com.k.vo;

public class UserNameAndPassword {
    private final String username;
    private final String password;

    public UserNameAndPassword(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
