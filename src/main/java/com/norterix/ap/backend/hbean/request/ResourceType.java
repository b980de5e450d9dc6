package com.norterix.ap.backend.hbean.request;

import com.norterix.ap.backend.util.enums.ResourceStatus;
import com.engiweb.logger.ILogger;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * This class represents Resource Type hierarchy of structure
 * <p/>
 *
 */
public class ResourceType implements Serializable, Comparable<ResourceType> {

    /**
     * The same public notice constant as in Request, exposed as part of the class's public
     * surface.
     */
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n" +
            "5725-T18\n" +
            "(C)Copyright Acme Ltd. 2014-2016.\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n" +
            "\n";

    private static final long serialVersionUID = 7496010398573327800L;
    /**
     * The logger is transient, so it is left out of serialized state. It is created at
     * construction time and is used only by the parsing constructor.
     */
    transient private ILogger logger = Log.getLog((String) null, IdeasApplications.ACCESSREQUESTS);
    private String id;
    private String name;
    private String description;
    private String familyId;
    private String familyName;
    private String familyDescription;
    private String lastModTime;
    private String lastModUser;
    private ResourceStatus status;

    /**
     * Default constructor
     */
    public ResourceType() {

    }

    /**
     * Constructor with the properties in the input String if it's in the form "family/type/name"
     *
     * @param resource the String in the form "family/type/name" in input to set the properties
     */
    public ResourceType(String resource) {

        // A null input is logged and then rejected before any parsing.
        if (resource == null) {

            String errorMsg = "The resource cannot be null";
            logger.error(errorMsg);
            throw new IllegalArgumentException(errorMsg);

        }

        // The input must have exactly three slash-separated segments, and each segment may be
        // empty. For example, "a/b" and "a/b/c/d" both throw.
        String regexp = "^([^/]*)/([^/]*)/([^/]*)$";

        Pattern pattern;
        pattern = Pattern.compile(regexp);
        Matcher matcher = pattern.matcher(resource);
        if (matcher.find()) {
            // Segment one becomes familyName and segment two becomes name. The third segment is
            // matched but never stored. For example, "fam/typ/x" gives familyName "fam" and name
            // "typ". Empty segments become null.
            this.familyName = matcher.group(1).isEmpty() ? null : matcher.group(1);
            this.name = matcher.group(2).isEmpty() ? null : matcher.group(2);
        } else {
            String errorMsg = String.format("The resource '%s' is in an invalid form " +
                    "(something like 'family/type/name' was expected)", resource);
            logger.error(errorMsg);
            throw new IllegalArgumentException(errorMsg);
        }

    }

    /**
     * {@inheritDoc} The comparison is based on {@link #name} field.
     */
    @Override
    public int compareTo(ResourceType o) {
        // A null argument sorts this instance after it. An instance with a null name sorts first,
        // even when both names are null.
        if (o == null)
            return 1;
        if (this.getName() == null)
            return -1;
        if (o.getName() == null)
            return 1;
        // Ordering uses name only, while equals also compares familyName. Two types with the same
        // name in different families compare as 0 without being equal.
        return this.getName().compareTo(o.getName());
    }

    /**
     * Equals considers {@link #familyName} and {@link #name}
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // A Hibernate proxy is unwrapped so that the exact-class check below sees the real entity
        // class.
        if (obj instanceof HibernateProxy) {
            HibernateProxy proxy = (HibernateProxy) obj;
            LazyInitializer li = proxy.getHibernateLazyInitializer();
            obj = (ResourceType) li.getImplementation();
        }
        // The classes must match exactly, so subclasses never equal a plain ResourceType.
        if (getClass() != obj.getClass())
            return false;
        ResourceType other = (ResourceType) obj;
        // Equality covers familyName and name only, with two nulls counting as equal. id,
        // description and status are ignored.
        if (familyName == null) {
            if (other.familyName != null)
                return false;
        } else if (!familyName.equals(other.familyName))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        return true;
    }


    /**
     * Getter method for {@link #description}
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Getter method for {@link #familyDescription}
     *
     * @return the familyDescription
     */
    public String getFamilyDescription() {
        return familyDescription;
    }

    /**
     * Getter method for {@link #familyId}
     *
     * @return the familyId
     */
    public String getFamilyId() {
        return familyId;
    }

    /**
     * Getter method for {@link #familyName}
     *
     * @return the familyName
     */
    public String getFamilyName() {
        return familyName;
    }

    /**
     * Getter method for {@link #id}
     *
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * Getter method for {@link #lastModTime}
     *
     * @return the lastModTime
     */
    public String getLastModTime() {
        return lastModTime;
    }


    /**
     * Getter method for {@link #lastModUser}
     *
     * @return the lastModUser
     */
    public String getLastModUser() {
        return lastModUser;
    }

    /**
     * Getter method for {@link #name}
     *
     * @return the resourceType name
     */
    public String getName() {
        return name;
    }


    @Override
    public int hashCode() {
        // The hash uses the same two fields as equals, so equal types share a hash. For example,
        // both fields null give 31 * 31 = 961.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((familyName == null) ? 0 : familyName.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    /**
     * Setter for {@link #description}
     *
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }


    /**
     * Setter for {@link #familyDescription}
     *
     * @param familyDescription the familyDescription to set
     */
    public void setFamilyDescription(String familyDescription) {
        this.familyDescription = familyDescription;
    }

    /**
     * Setter for {@link #familyId}
     *
     * @param familyId the familyId to set
     */
    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    /**
     * Setter for {@link #familyName}
     *
     * @param familyName the familyName to set
     */
    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    /**
     * Setter for {@link #id}
     *
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Setter for {@link #lastModTime}
     *
     * @param lastModTime the lastModTime to set
     */
    public void setLastModTime(String lastModTime) {
        this.lastModTime = lastModTime;
    }

    /**
     * Setter for {@link #lastModUser}
     *
     * @param lastModUser the lastModUser to set
     */
    public void setLastModUser(String lastModUser) {
        this.lastModUser = lastModUser;
    }

    /**
     * Setter for {@link #name}
     *
     * @param resName the resource name to set
     */
    public void setName(String resName) {
        this.name = resName;
    }

    /**
     * Getter method for status @link ResourceStatus
     *
     * @return the resourcesStatus
     */
    public ResourceStatus getStatus() {
        return status;
    }

    /**
     * Setter for {@link #status}
     *
     * @param status the status to set
     */
    public void setStatus(ResourceStatus status) {
        this.status = status;
    }

    /**
     * This utility method returns a short string representing a resource type<br>
     * <em>Output form:</em> family/type
     *
     * @return A String with resource type elements separated by slash
     */
    public String getShortString() {

        // Missing parts print as "null". For example, a null family with name "typ" gives
        // "null/typ".
        return String.format("%s/%s", this.getFamilyName(), this.getName());

    }

    /**
     * This method returns a String representing the ResourceType<br>
     * <em>Output form:</em> "family/name/" (missing values are left empty)
     *
     * @return A String with ResourceType elements separated by slash
     */
    public String toPMCanonicalString() {

        // Missing parts are left empty here, and a trailing slash is always added. For example, a
        // null family with name "typ" gives "/typ/".
        return String.format("%s/%s/", this.getFamilyName() != null ? this.getFamilyName() : "", this.getName() != null ? this.getName() : "");

    }

    @Override
    public String toString() {
        // Fields are separated with "~", unlike the comma-separated toString(boolean).
        return String.format("ResourceType[name=%s~description=%s~familyName=%s~familyDescription=%s]",
                this.getName(), this.getDescription(),
                this.getFamilyName(), this.getFamilyDescription());
    }

    /**
     * The flag is not read. The output is always the same comma-separated form.
     */
    public String toString(boolean full) {
        StringBuilder sb = new StringBuilder();
        sb.append("ResourceType[");
        sb.append("name=");
        sb.append(this.getName());
        sb.append(',');
        sb.append("description=");
        sb.append(this.getDescription());
        sb.append(',');
        sb.append("familyName=");
        sb.append(this.getFamilyName());
        sb.append(',');
        sb.append("familyDescription=");
        sb.append(this.getFamilyDescription());
        sb.append(']');
        return sb.toString();
    }

}
