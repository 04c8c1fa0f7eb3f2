CREATE TABLE IF NOT EXISTS article (
    id BIGINT PRIMARY KEY,
    title VARCHAR(255),
    created_time BIGINT,
    last_modified_time BIGINT
);
CREATE TABLE IF NOT EXISTS article_tag (
    article_id BIGINT,
    tag_id BIGINT,
    PRIMARY KEY (article_id, tag_id)
);
