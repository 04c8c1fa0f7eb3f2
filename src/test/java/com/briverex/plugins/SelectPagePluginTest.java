/*
 * Runs MyBatis Generator once over the test configuration and checks the text of the mapper files
 * it produces. Class setup parses the config, generates in memory, and stores each Java and XML
 * file's formatted content in a shared static map keyed by file name. Each test looks up a file by
 * name and asserts that it contains the expected fragments, so every test relies on that setup
 * having run first.
 */
package com.briverex.plugins;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.mybatis.generator.api.GeneratedJavaFile;
import org.mybatis.generator.api.GeneratedXmlFile;
import org.mybatis.generator.api.MyBatisGenerator;
import org.mybatis.generator.config.Configuration;
import org.mybatis.generator.config.xml.ConfigurationParser;
import org.mybatis.generator.internal.DefaultShellCallback;

/**
 * 通过MyBatis Generator运行generatorConfig.xml，检查selectPage的生成结果
 */
public class SelectPagePluginTest {
    /**
     * Keyed by bare file name, so a later generated file with the same name replaces an earlier
     * one.
     */
    private static final Map<String, String> files = new HashMap<>();

    @BeforeClass
    public static void generate() throws Exception {
        List<String> warnings = new ArrayList<>();
        Configuration config = new ConfigurationParser(warnings)
                .parseConfiguration(new File("src/test/resources/generatorConfig.xml"));
        MyBatisGenerator generator = new MyBatisGenerator(config, new DefaultShellCallback(true), warnings);
        // The nulls select every context and table, and false keeps the output in memory instead
        // of writing it to disk.
        generator.generate(null, null, null, false);
        for (GeneratedJavaFile file : generator.getGeneratedJavaFiles()) {
            files.put(file.getFileName(), file.getFormattedContent());
        }
        for (GeneratedXmlFile file : generator.getGeneratedXmlFiles()) {
            files.put(file.getFileName(), file.getFormattedContent());
        }
    }

    private static void assertContains(String fileName, String... parts) {
        String content = files.get(fileName);
        for (String part : parts) {
            // A file that was never generated fails here with this message rather than a
            // NullPointerException.
            assertTrue(fileName + " lacks " + part, content != null && content.contains(part));
        }
    }

    @Test
    public void mapperInterfaceGetsSelectPage() {
        assertContains("ArticleMapper.java", "List<Article> selectPage(Map map);",
                "import java.util.Map;", "import org.springframework.stereotype.Repository;",
                "@Repository\npublic interface ArticleMapper");
    }

    @Test
    public void xmlMapperGetsSelectPage() {
        // The comparison operators are expected in escaped form, as &gt; and &lt;, because the
        // output is XML.
        assertContains("ArticleMapper.xml", "<select id=\"selectPage\" resultMap=\"BaseResultMap\">",
                "from ARTICLE", "<if test=\"startTime != null\">\n      and created_time &gt;= #{startTime,jdbcType=BIGINT}",
                "<if test=\"endTime != null\">\n      and created_time &lt;= #{endTime,jdbcType=BIGINT}",
                "order by last_modified_time desc");
    }

    @Test
    public void keyOnlyTableReturnsKeyClass() {
        // Here the list element type is the ArticleTagKey class rather than a record class.
        assertContains("ArticleTagMapper.java", "List<ArticleTagKey> selectPage(Map map);");
    }
}
