package nl.dorvolio.it.upgrademanager.jdbc;

import java.util.Date;

/**
 * The stored record of a component: the installed version, the status and notes of the last
 * change, and when that change was made.
 */
public class ComponentInfoBean {

    private String componentName;

    /**
     * This is 0 for a newly registered component.
     */
    private int installedVersion;

    /**
     * Holds exactly New, Succes or Failed. The tests compare these strings literally.
     */
    private String status;

    /**
     * Empty, not null, for a new record. After a success it holds the step's text. After a failure
     * it holds a stack trace, cut to 4000 characters.
     */
    private String notes;

    private Date creationDate;

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public int getInstalledVersion() {
        return installedVersion;
    }

    public void setInstalledVersion(int installedVersion) {
        this.installedVersion = installedVersion;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }
}
