/*
 * Holds one application entry bound to a Request as a BackendBean: its name, description,
 * configuration name and id, status, roles, a connected flag, a pmId and a TmpApp link. Equality,
 * hashing and sort order all rest on the name alone. getKey exposes the numeric id only when it is
 * positive. The status can be read and written either as the enum or as its integer code, and both
 * views share one field. Hibernate proxies passed to equals are unwrapped to their real object
 * before comparison.
 */
package com.norterix.ap.backend.hbean.request;

import com.norterix.ap.backend.hbean.tmp.TmpApp;
import com.norterix.ap.backend.util.enums.ApplicationStatus;
import com.engiweb.pm.entity.BackendBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

public class Application extends BackendBean implements Serializable,Comparable<Application> {
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n(C)Copyright Acme Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
    
    private static final long serialVersionUID 			   = -2970970504007518213L;

    private Long id;
    private Request request;
    private String name;
    private Long pmId;
    private String description;
    private ApplicationStatus status;
    /**
     * Starts as an empty list, so a new instance has non-null roles until setRoles replaces the
     * reference. getRoles hands out this same list, so a caller's edits change the entity.
     */
    private List<String> roles = new ArrayList<String>();
    private String configuration;
	private Long configurationId;
	private boolean connected;
    private TmpApp tmpApp;
    
    // Constructor
    public Application() {
        /* empty - default constructor */
    }
    
	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

    /**
     * Property name
     */
	public String getName() {
        return this.name;
    }
    
    
    public void setName(String applicationName) {
        this.name = applicationName;
    }
    
    
    public Request getRequest() {
        return this.request;
    }
    
    public void setRequest(Request boundRequest) {
        this.request = boundRequest;
    }
    
    
    /**
     * Property description
     */
    public String getDescription() {
        return this.description;
    }
    
    public void setDescription(String applicationDescription) {
        this.description = applicationDescription;
    }
    public ApplicationStatus getApplicationStatus() {
		return status;
	}

	public void setApplicationStatus(ApplicationStatus newStatus) {
		this.status = newStatus;
	}
	
    /**
     * Property roles
     */
    public List<String> getRoles() {
        return this.roles;
    }
    
	public void setRoles(List<String> applicationRoles) {
        this.roles = applicationRoles;
    }
    
    /**
     * Property configuration
     */
    public String getConfiguration() {
        return this.configuration;
    }
    
	public void setConfiguration(String name) {
		this.configuration = name;
	}

    /**
     * Property configurationId
     */
	public Long getConfigurationId() {
		return configurationId;
	}

	public void setConfigurationId(Long id) {
		this.configurationId = id;
	}
	
	   /**
     * Property applicationProcessingStatus
     */
    public Integer getApplicationProcessingStatus() {
        // Yields the integer code of the status, or null when no status is set.
        // setApplicationProcessingStatus writes the same status field through
        // ApplicationStatus.get, so both property pairs are one value seen two ways.
        Integer code = null;
        if (getApplicationStatus() != null) {
        	code = getApplicationStatus().getCode();
        }
        return code;
    }
    
	public void setApplicationProcessingStatus(Integer status) {
        this.status = ApplicationStatus.get(status);
    }
	
	/**
	 * Property connected.
	 * @return boolean
	 */
	public boolean isConnected() {
		return connected;
	}


	public void setConnected(boolean isConnected) {
		this.connected = isConnected;
	}


	/**
	 * Property tmpApp.
	 * @return TmpApp
	 */
	public TmpApp getTmpApp() {
		return tmpApp;
	}

	public void setTmpApp(TmpApp tmpApp) {
		this.tmpApp = tmpApp;
	}



    public boolean isEmpty() {
        // True only when name, configuration and description are each null or whitespace-only and
        // configurationId is null. Roles, status, pmId, connected, request and tmpApp are ignored.
        // Example: name "  " and description "" with the others null gives true, and adding
        // configurationId 3 gives false.
        return (getName() == null || getName().trim().length() == 0) && (getConfiguration() == null || getConfiguration().trim().length() == 0) && (getConfigurationId() == null) && (getDescription() == null || getDescription().trim().length() == 0);
    }
	
	   public boolean equals(Object other) {
	        if (other == null) {
	            return false;
	        }
	        if (this == other) {
	            return true;
	        }
	        // A proxy is replaced by its loaded implementation, so the class check and name
	        // comparison see the real entity.
	        if (other instanceof HibernateProxy) {
	            HibernateProxy proxy = (HibernateProxy)other;
	            LazyInitializer li = proxy.getHibernateLazyInitializer();
	            other = (Application)li.getImplementation();
	        }
	        // Accepts other only when it is this class or a subclass of it.
	        if (!this.getClass().isAssignableFrom(other.getClass())) {
	            return false;
	        }
	        Application castedOther = (Application)Application.class.cast(other);
	        // Two entries are equal when both names are null or the names are equal strings; id,
	        // configuration and the other fields play no part.
	        return (this.getName() == null && castedOther.getName() == null) || (this.getName() != null && this.getName().equals(castedOther.getName()));
	    }

		@Override
		public Serializable getKey() {
			// Null, zero and negative ids count as no key: id 0 returns null, while id 42 returns
			// 42.
			if (id==null || id < 1)
				return null;
			return id;
		}
	    
	    public int hashCode() {
	        // Hashes only the name, to match equals. A null name gives 17; otherwise the result is
	        // 37*17 + name.hashCode(), which is 629 plus the string hash.
	        int result = 17;
	        if (this.getName() != null) {
	            result = 37 * result + this.getName().hashCode();
	        }
	        return result;
	    }

	    public String toString() {
	        StringBuilder sb = new StringBuilder();
	        // The short form shows only name and description, separated by '~'.
	        sb.append("Application[name=");
	        sb.append(this.getName());
	        sb.append('~');
	        sb.append("description=");
	        sb.append(this.getDescription());
	        sb.append(']');
	        return sb.toString();
	    }
	    
	    public String toString(boolean full) {
	    	// The full form adds configuration, configurationId, status and roles, separated by
	    	// commas; false delegates to the short toString.
	    	if (full) {
	            StringBuilder sb = new StringBuilder();
	            sb.append("Application[name=");
	            sb.append(this.getName());
	            sb.append(',');
	            sb.append("description=");
	            sb.append(this.getDescription());
	            sb.append(',');
	            sb.append("configuration=");
	            sb.append(this.getConfiguration());
	            sb.append(',');
	            sb.append("configurationId=");
	            sb.append(this.getConfigurationId());
	            sb.append(',');
	            sb.append("status=");
	            sb.append(this.getApplicationStatus());
	            sb.append(',');
	            sb.append("roles=");
	            sb.append(this.getRoles());
	            sb.append(']');
	            return sb.toString();
	    	} else 
	    		return toString();
	    }

	    @Override
	    public int compareTo(Application other) {
	        // A null argument sorts before this entry.
	        if (other == null) {
	            return 1;
	        }
	        // A null own name sorts first, even against another null name; a null name on the
	        // other side sorts before this named entry.
	        if (this.getName() == null) {
	            return -1;
	        }
	        if (other.getName() == null) {
	            return 1;
	        }
	        // Plain String.compareTo, so the order is case-sensitive by char value: "Zeta" sorts
	        // before "alpha" because 'Z' (90) is below 'a' (97).
	        return this.getName().compareTo(other.getName());
	    }

		public Long getPmId() {
			return pmId;
		}

		public void setPmId(Long pmId) {
			this.pmId = pmId;
		}


}
