/*
 * Holds one task's execution state as a database record: its name, an executed flag, and the sets
 * of names of incoming and outgoing transitions already run. Persistence goes through a class-wide
 * DaoAccess created on first use for this class. save stores the id the DAO returns, and update
 * and remove log and return while the id is negative. Task4DatabaseTableMapper supplies the column
 * layout, where both sets are stored as comma-separated strings.
 */
package com.fr.process.pdl.task;

import com.fr.base.FRContext;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.process.dao.DaoAccess;
import com.fr.process.dao.DaoObject;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;

/**
 * Task执行状态的数据表对象
 *
 */
public class Task4Database extends DaoObject {

	/**
	 * These constants equal the field names that Task4DatabaseTableMapper maps to columns.
	 */
	public static final String EXECUTED = "executed";

	public static final String EXECUTEDIN = "executedInTransitions";

	public static final String EXECUTEDOUT = "executedOutTransitions";

    private static DaoAccess daoAccess = null;
    private static ObjectTableMapper tableMapper = null;
	
	/**
	 * Created on the first call and reused for every later call.
	 */
	public static DaoAccess getDaoAccess(){
		if(daoAccess == null){
			// The Class object is loaded by name once and cached in task4DatabaseClass.
			daoAccess = new DaoAccess(task4DatabaseClass == null ? (task4DatabaseClass = loadClass("com.fr.process.pdl.task.Task4Database")) : task4DatabaseClass);
		}
		return daoAccess;
	}
	
	/**
	 * Returns the same Task4DatabaseTableMapper after the first call.
	 */
	public static ObjectTableMapper getObjectTableMapper(){
		if(tableMapper == null){
			tableMapper = new Task4DatabaseTableMapper();
		}
		
		return tableMapper;
	}
	
	
	/**
	 * task的名称
	 */
	private String name;

	/**
	 * 是否已经执行了
	 */
	private boolean executed = false;


	/**
	 * 已经执行过的流入传化标记
	 */
	private Set executedInTransitions = new HashSet();

	/**
	 * 已经执行过的流出传化标记
	 */
	private Set executedOutTransitions = new HashSet();

	public Task4Database() {
		super();
	}

	public Task4Database(String name) {
		super();
		this.name = name;
	}

    /**
     * The given sets are assigned as they are, so the caller's set objects become this record's
     * state.
     */
    public Task4Database(String name, boolean executed, Set executedInTransitions, Set executedOutTransitions) {
        this.name = name;
        this.executed = executed;
        this.executedInTransitions = executedInTransitions;
        this.executedOutTransitions = executedOutTransitions;
    }


    public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	public boolean isExecuted() {
		return executed;
	}

	public void setExecuted(boolean executed) {
		this.executed = executed;
	}

	public Set getExecutedInTransitions() {
		return executedInTransitions;
	}

	public void setExecutedInTransitions(Set executedInTransitions) {
		this.executedInTransitions = executedInTransitions;
	}

	public Set getExecutedOutTransitions() {
		return executedOutTransitions;
	}

	public void setExecutedOutTransitions(Set executedOutTransitions) {
		this.executedOutTransitions = executedOutTransitions;
	}


	protected int hashCode4Properties() {
		return 0;
	}

	public boolean equals4Properties(Object obj) {
		return false;
	}

    public void save() {
        // The id returned by save becomes this object's id, which update and remove require.
        setId(getDaoAccess().save(this));
    }

    public void update() {
        // A negative id marks a record that has not been saved; the update is skipped with an info
        // log.
        if (getId() < 0) {
            FRContext.getLogger().log(Level.INFO, "Need ID to update!");
            return;
        }
        getDaoAccess().update(this);
    }

    public void remove() {
        if (getId() < 0) {
            FRContext.getLogger().log(Level.INFO, "Need ID to remove!");
            return;
        }
        getDaoAccess().removeByID(getId());
    }

    /**
     * Cache for the Class object, filled by loadClass on first use.
     */
    static Class task4DatabaseClass;

    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            // A missing class is rethrown as NoClassDefFoundError, with the ClassNotFoundException
            // kept as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }


}
