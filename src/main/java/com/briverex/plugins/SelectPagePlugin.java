/*
 * A MyBatis Generator plugin that adds a paged-listing query to each table it processes. When the
 * mapper interface is built, clientGenerated adds a selectPage(Map) method that returns a list of
 * records, and it marks the interface with Spring's @Repository. When the XML mapper is built,
 * sqlMapDocumentGenerated adds a select element with the same id. Both hooks return the adapter's
 * default result, so generation carries on as usual.
 */
package com.briverex.plugins;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.PluginAdapter;
import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType;
import org.mybatis.generator.api.dom.java.Interface;
import org.mybatis.generator.api.dom.java.JavaVisibility;
import org.mybatis.generator.api.dom.java.Method;
import org.mybatis.generator.api.dom.java.Parameter;
import org.mybatis.generator.api.dom.java.TopLevelClass;
import org.mybatis.generator.api.dom.xml.Attribute;
import org.mybatis.generator.api.dom.xml.Document;
import org.mybatis.generator.api.dom.xml.TextElement;
import org.mybatis.generator.api.dom.xml.XmlElement;
import org.mybatis.generator.internal.util.messages.Messages;

/**
 * 自定义分页查询，生成selectPage方法
 */
public class SelectPagePlugin extends PluginAdapter {
    @Override
    public boolean clientGenerated(Interface interfaze, TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        selectSelectiveMethod(interfaze, introspectedTable);
        return super.clientGenerated(interfaze, topLevelClass, introspectedTable);
    }

    @Override
    public boolean sqlMapDocumentGenerated(Document document, IntrospectedTable introspectedTable) {
        selectSelectiveXml(document, introspectedTable);
        return super.sqlMapDocumentGenerated(document, introspectedTable);
    }

    /**
     * Always returning true keeps the plugin active whatever properties are configured, including
     * none.
     */
    public boolean validate(List<String> list) {
        return true;
    }

    /**
     * 生成DODao 接口生成
     *
     * @param interfaze          接口类
     * @param introspectedTable  表结构信息
     */
    private void selectSelectiveMethod(Interface interfaze, IntrospectedTable introspectedTable) {
        // 设置import信息
        Set<FullyQualifiedJavaType> importedTypes = new TreeSet<>();
        // A TreeSet keeps the imports sorted and drops any duplicates.
        importedTypes.add(FullyQualifiedJavaType.getNewListInstance());
        importedTypes.add(FullyQualifiedJavaType.getNewMapInstance());
        importedTypes.add(new FullyQualifiedJavaType(introspectedTable.getBaseRecordType()));

        // 方法定义
        Method method = new Method();
        method.setVisibility(JavaVisibility.PUBLIC);
        // 返回值设定(多值返回list)
        FullyQualifiedJavaType returnType = FullyQualifiedJavaType.getNewListInstance();
        FullyQualifiedJavaType recordType;
        // The base record class comes first. The primary key class is the fallback, and if neither
        // is generated the exception stops generation of this interface.
        if (introspectedTable.getRules().generateBaseRecordClass()) {
            recordType = new FullyQualifiedJavaType(introspectedTable.getBaseRecordType());
        } else if (introspectedTable.getRules().generatePrimaryKeyClass()) {
            recordType = new FullyQualifiedJavaType(introspectedTable.getPrimaryKeyType());
        } else {
            throw new RuntimeException(Messages.getString("RuntimeError.12")); //$NON-NLS-1$
        }
        // For example, a base record type Foo makes the return type List<Foo>.
        returnType.addTypeArgument(recordType);
        // 定义返回值
        method.setReturnType(returnType);

        // 方法名
        method.setName("selectPage");

        // 参数定义
        FullyQualifiedJavaType parameterType = new FullyQualifiedJavaType("Map");
        // The simple name "Map" resolves through the java.util.Map import added to the set above.
        method.addParameter(new Parameter(parameterType, "map"));
        // 添加注释
        method.addJavaDocLine("/**\n     * selectPage\n     * @param map condition\n     * @return list\n     */");

        interfaze.addImportedType(new FullyQualifiedJavaType("org.springframework.stereotype.Repository"));
        interfaze.addImportedTypes(importedTypes);
        interfaze.addMethod(method);
        interfaze.addAnnotation("@Repository");
        // The timestamp comes from getDate, so each generator run writes a new one.
        interfaze.addJavaDocLine("/**\n * @author Generator\n * @date " + getDate() + "." + "\n */");
    }

    /**
     * @return date
     */
    private String getDate() {
        // The pattern formats the current moment in the JVM's default time zone as year-month-day
        // hour:minute:second.
        SimpleDateFormat datetimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return datetimeFormat.format(new Date());
    }

    /**
     * 生成 sqlMapXml 文件
     *
     * @param document
     * @param introspectedTable
     */
    public void selectSelectiveXml(Document document, IntrospectedTable introspectedTable) {
        introspectedTable.getAllColumns();
        //Xml 方法标签元素
        XmlElement selectElement = new XmlElement("select");
        selectElement.addAttribute(new Attribute("id", "selectPage"));
        // Both the result map id here and the Base_Column_List fragment below must exist in the
        // same mapper document, or MyBatis fails when it loads it.
        selectElement.addAttribute(new Attribute("resultMap","BaseResultMap"));
        selectElement.addElement(new TextElement("select <include refid=\"Base_Column_List\" /> from " + introspectedTable.getAliasedFullyQualifiedTableNameAtRuntime()));
        // "1=1" lets each optional condition below begin with "and". For example, with only
        // startTime=100 in the map, the SQL becomes "... where 1=1 and created_time >= ?" followed
        // by the ordering.
        selectElement.addElement(new TextElement(" where 1=1"));

        XmlElement ifElement = new XmlElement("if");
        ifElement.addAttribute(new Attribute("test", "searchKey != null and searchKey != ''"));
        ifElement.addElement(new TextElement("and 1=1"));
        selectElement.addElement(ifElement);

        ifElement = new XmlElement("if");
        ifElement.addAttribute(new Attribute("test", "startTime != null"));
        // The &gt; entity becomes >= when the XML is parsed. The bound value is passed as a
        // BIGINT, so created_time is compared as a number.
        ifElement.addElement(new TextElement("and created_time &gt;= #{startTime,jdbcType=BIGINT}"));
        selectElement.addElement(ifElement);

        ifElement = new XmlElement("if");
        ifElement.addAttribute(new Attribute("test", "endTime != null"));
        ifElement.addElement(new TextElement("and created_time &lt;= #{endTime,jdbcType=BIGINT}"));
        selectElement.addElement(ifElement);

        // The ordering is unconditional and follows every optional filter.
        selectElement.addElement(new TextElement("order by last_modified_time desc"));
        // The new statement is appended to the root element, after any elements already in the
        // document.
        document.getRootElement().addElement(selectElement);
    }

}
