/*
 * Holds one static ObjectTableMapper per entity class, each pairing the class with its primary
 * key, plain columns with JDBC types and sizes, foreign key mappers and relation mappers. The
 * nested classes also publish the field names, column names and relation mappers the tables are
 * built from. Relations are wired across classes in pairs: a one-to-many relation on one side
 * names the foreign key column declared in the other side's table, so those strings must change
 * together. Every value is a final static built during class initialization.
 */
package com.fr.fs.base.entity;

import java.sql.Types;

import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.MToMRelationFCMapper;
import com.fr.data.dao.MToMToMRelationFCMapper;
import com.fr.data.dao.MToOForeignFCMapper;
import com.fr.data.dao.OToMRelationFCMapper;
import com.fr.data.dao.OToOForeignFCMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.data.dao.RelationFCMapper;
import com.fr.fs.adhoc.ADHOCReportNode;
import com.fr.fs.datainit.JRoleDataInitJob;
import com.fr.fs.datainit.ModuleDataInitJob;
import com.fr.process.pdl.processdefine.ProcessOB;

public class EntityDAOConstants {
	public static class MODULE {
	    /**
	     * Matches Module's parentId property and serves as the field name of the parent column.
	     */
	    public static final String FIELD_NAME_PID = "parentId";
		/**
		 * The last two arguments are a column-name group holding only name and the module
		 * data-init job instance; several tables below use shorter constructors without them.
		 */
		public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
				Module.class,
				new FieldColumnMapper[] {
						new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(10)),
						new CommonFieldColumnMapper(FIELD_NAME_PID, Types.BIGINT, new ColumnSize(10), false),
						new CommonFieldColumnMapper("name", Types.VARCHAR, new ColumnSize(63), false),
						new CommonFieldColumnMapper("action", Types.VARCHAR, new ColumnSize(255)),
						new CommonFieldColumnMapper("description", Types.VARCHAR, new ColumnSize(255)) },
				new String[][] { { "name" } },
				ModuleDataInitJob.getInstance());
	}
	
	public static class SROLEENTRYPRIVILEGE {
		/**
		 * The roleId field is stored in the roleid column and refers to SRole. That column name
		 * must stay equal to the roleid string given to SROLE.RELATION_ENTRY, which links
		 * privilege rows back to their role.
		 */
		public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
				SRoleEntryPrivilege.class,
				new FieldColumnMapper[] {
						new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(10)),
						new MToOForeignFCMapper("roleId", Types.BIGINT, "roleid", new ColumnSize(10), false, SRole.class, true),
						new CommonFieldColumnMapper("type", Types.INTEGER, new ColumnSize(4), false),
						new CommonFieldColumnMapper("entryid", Types.BIGINT, "entryid", new ColumnSize(10), false)},
				new String[][] { { "roleid" , "type", "entryid"} });
	}
	
	public static class SROLE {
	    /**
	     * Java initializes static fields in textual order. All four relation mappers must
	     * therefore stay above TABLE_MAPPER, which places them in its column array; declared below
	     * it, they would still be null there.
	     */
	    public static final RelationFCMapper RELATION_MODULE = new MToMRelationFCMapper("modulePrivileges", Module.class);
	    public static final RelationFCMapper RELATION_ENTRY = new OToMRelationFCMapper("entryPrivileges", SRoleEntryPrivilege.class, "roleid");
	    /**
	     * Pairs with USER.RELATION_ROLE, which maps the same many-to-many link from the User side.
	     */
	    public static final RelationFCMapper RELATION_USER = new MToMRelationFCMapper("users", User.class);
	    public static final RelationFCMapper RELATION_PROCESS = new MToMRelationFCMapper("processPrivileges", ProcessOB.class);
	    
		public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
				SRole.class,
				new FieldColumnMapper[] {
						new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(10)),
						new CommonFieldColumnMapper("rolename", Types.VARCHAR, new ColumnSize(63), false),
						new CommonFieldColumnMapper("description", Types.VARCHAR, new ColumnSize(255)),
						SROLE.RELATION_USER,
						SROLE.RELATION_MODULE,
						SROLE.RELATION_ENTRY,
						SROLE.RELATION_PROCESS
						},
				new String[][] { { "rolename" } });
	}
	
	public static class JROLEENTRYPRIVILEGE {
		/**
		 * Same layout as SROLEENTRYPRIVILEGE, but the roleid foreign key points at JRole instead
		 * of SRole.
		 */
		public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
				JRoleEntryPrivilege.class,
				new FieldColumnMapper[] {
						new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(10)),
						new MToOForeignFCMapper("roleId", Types.BIGINT, "roleid", new ColumnSize(10), false, JRole.class, true),
						new CommonFieldColumnMapper("type", Types.INTEGER, new ColumnSize(4), false),
						new CommonFieldColumnMapper("entryid", Types.BIGINT, "entryid", new ColumnSize(10), false)},
				new String[][] { { "roleid" , "type", "entryid"} });
	}
	
	public static class JROLE {
	    /**
	     * Both names are used as field names of the one-to-one foreign keys in TABLE_MAPPER. Their
	     * columns are the lower-case departmentid and postid.
	     */
	    public static final String FIELD_DEPARTMENT = "departmentId";
	    public static final String FIELD_POST = "postId";
	    public static final RelationFCMapper RELATION_MODULE = new MToMRelationFCMapper("modulePrivileges", Module.class);
	    public static final RelationFCMapper RELATION_ENTRY = new OToMRelationFCMapper("entryPrivileges", JRoleEntryPrivilege.class, "roleid");
	    public static final RelationFCMapper RELATION_PROCESS = new MToMRelationFCMapper("processPrivileges", ProcessOB.class);
	    
		/**
		 * A JRole has no name column; a post and a department, each a one-to-one foreign key,
		 * identify it, and its column group combines postid and departmentid. The static-order
		 * rule described for SROLE applies to the relation fields above.
		 */
		public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
				JRole.class,
				new FieldColumnMapper[] {
						new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(10)),
						new OToOForeignFCMapper(FIELD_POST, Types.BIGINT, "postid", new ColumnSize(10), false, Post.class, true),
						new OToOForeignFCMapper(FIELD_DEPARTMENT, Types.BIGINT, "departmentid", new ColumnSize(10), false, Department.class, true),
						new CommonFieldColumnMapper("description", Types.VARCHAR, new ColumnSize(255)),
						JROLE.RELATION_MODULE,
						JROLE.RELATION_ENTRY,
						JROLE.RELATION_PROCESS
						},
				new String[][] { { "postid" , "departmentid"} },
				JRoleDataInitJob.getInstance());
	}
	
	public static class ADHOCREPORTNODE {
		public static final String FIELD_USERID = "userId";
		/**
		 * Must equal the userid string in USER.RELATION_ADHOCREPORTNODE, which links report nodes
		 * back to their user.
		 */
		public static final String COLUMN_USERID = "userid";
	    public static final String FIELD_PARENTID = "parentid";
	    public static final String FIELD_PATH = "path";
	    public static final String FIELD_REPORTNAME = "reportname";
	    public static final String FIELD_CREATETIME = "createtime";
	    public static final String FIELD_DESCRIPTION = "description";
	    
		/**
		 * Only userId gets a separate column name; the other constants serve as both field and
		 * column name. No column group is passed here. createtime is DATE with size 20, and
		 * description allows 1023 characters.
		 */
		public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
				ADHOCReportNode.class,
				new FieldColumnMapper[] {
						new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(10)),
						new MToOForeignFCMapper(FIELD_USERID, Types.BIGINT, COLUMN_USERID, new ColumnSize(10), false, User.class, true),
				        new CommonFieldColumnMapper(FIELD_PARENTID, Types.BIGINT, new ColumnSize(10), false),
				        new CommonFieldColumnMapper(FIELD_PATH, Types.VARCHAR, new ColumnSize(255), false),
				        new CommonFieldColumnMapper(FIELD_REPORTNAME, Types.VARCHAR, new ColumnSize(63), false),
				        new CommonFieldColumnMapper(FIELD_CREATETIME, Types.DATE, new ColumnSize(20), false),
				        new CommonFieldColumnMapper(FIELD_DESCRIPTION, Types.VARCHAR, new ColumnSize(1023), false),
				        });
	}
	
	public static class FAVORITENODE {
		/**
		 * Must equal the userid string in USER.RELATION_FAVORITENODE. Otherwise the one-to-many
		 * relation from User would name a column this table does not declare.
		 */
		public static final String COLUMN_USERID = "userid";
		public static final String FIELD_USERID = "userId";
	    public static final String FIELD_TYPE = "type";
	    public static final String FIELD_ENTRYID = "entryid";
	    
		/**
		 * Like the entry privilege tables but keyed to User, and built without a column group.
		 */
		public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
				FavoriteNode.class,
				new FieldColumnMapper[] {
						new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(10)),
						new MToOForeignFCMapper(FIELD_USERID, Types.BIGINT, COLUMN_USERID, new ColumnSize(10), false, User.class, true),
						new CommonFieldColumnMapper(FIELD_TYPE, Types.INTEGER, new ColumnSize(4), false),
						new CommonFieldColumnMapper(FIELD_ENTRYID, Types.BIGINT, "entryid", new ColumnSize(10), false)}
				);
	}
	
	public static class POST {
		public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
				Post.class,
				new FieldColumnMapper[] {
						new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(10)),
						new CommonFieldColumnMapper("postname", Types.VARCHAR, new ColumnSize(63), false),
						new CommonFieldColumnMapper("description", Types.VARCHAR, new ColumnSize(255)) },
				new String[][] { { "postname" } });
	}
	
	public static class DEPARTMENT {
	    /**
	     * Three-way link among Department, User and Post. USER.RELATION_JOB maps the same triple
	     * from the User side, with Department and Post as partners.
	     */
	    public static final MToMToMRelationFCMapper USER_POST_RELATION_MAPPER = new MToMToMRelationFCMapper("userAndPosts", User.class, Post.class);

	    /**
	     * Declares two constants in one statement. For pid the field and column names are
	     * identical.
	     */
	    public static final String FIELD_NAME_PID = "pid", FIELD_NAME_NAME = "name";

		public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
				Department.class,
				new FieldColumnMapper[] {
						new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(10)),
						new CommonFieldColumnMapper(FIELD_NAME_PID, Types.BIGINT, "pid", new ColumnSize(10), false),
						new CommonFieldColumnMapper(FIELD_NAME_NAME, Types.VARCHAR, new ColumnSize(63), false),
						new CommonFieldColumnMapper("description", Types.VARCHAR, new ColumnSize(255)),
						DEPARTMENT.USER_POST_RELATION_MAPPER} ,
				new String[][] { { FIELD_NAME_NAME } });
	}
	
	public static class USER {
	    /**
	     * Counterpart of SROLE.RELATION_USER.
	     */
	    public static final RelationFCMapper RELATION_ROLE = new MToMRelationFCMapper("roles", SRole.class);
	    public static final RelationFCMapper RELATION_JOB = new MToMToMRelationFCMapper("jobs", Department.class, Post.class);
	    /**
	     * The userid column named here and in the next line belongs to the favorite and ad hoc
	     * report tables, as their COLUMN_USERID constants.
	     */
	    public static final RelationFCMapper RELATION_FAVORITENODE = new OToMRelationFCMapper("favoriteNodeSet", FavoriteNode.class, "userid");
	    public static final RelationFCMapper RELATION_ADHOCREPORTNODE = new OToMRelationFCMapper("adhocReportNoedeSet", ADHOCReportNode.class, "userid");
	    
		/**
		 * username, password and realname are required-size VARCHAR(20) columns; birthday is DATE
		 * and male is a one-bit BIT column. The column group holds only username.
		 */
		public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
				User.class,
				new FieldColumnMapper[] {
						new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(10)),
						new CommonFieldColumnMapper("username", Types.VARCHAR, new ColumnSize(20), false),
						new CommonFieldColumnMapper("password", Types.VARCHAR, new ColumnSize(20), false),
						new CommonFieldColumnMapper("realname", Types.VARCHAR, new ColumnSize(20), false),
						new CommonFieldColumnMapper("birthday", Types.DATE, new ColumnSize(10)),
						new CommonFieldColumnMapper("male", Types.BIT, new ColumnSize(1)),
						new CommonFieldColumnMapper("mobile", Types.VARCHAR, new ColumnSize(20)),
						new CommonFieldColumnMapper("workphone", Types.VARCHAR, new ColumnSize(20)),
						new CommonFieldColumnMapper("email", Types.VARCHAR, new ColumnSize(127)),
						USER.RELATION_ROLE,
						USER.RELATION_JOB,
						USER.RELATION_FAVORITENODE,
						USER.RELATION_ADHOCREPORTNODE
					},
				new String[][] { { "username" } });
	}
}
