package cn.misatix.dating.bean;

public class Country {
    private long id;
    private String iso;
    private String name;

    public long getId() {
        return id;
    }

    public String getIso() {
        return iso;
    }

    public String getName() {
        return name;
    }
}
