/*
 * A country entry with its states, read-only here; each State holds its City list, which forms a
 * three-level region tree.
 */
package cn.misatix.dating.bean;

import java.util.List;

public class Country {
    private long id;
    private String iso;
    private String name;
    private List<State> states;

    public long getId() {
        return id;
    }

    public String getIso() {
        return iso;
    }

    public String getName() {
        return name;
    }

    public List<State> getStates() {
        return states;
    }
}
