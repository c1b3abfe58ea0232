package com.pos.client.api.config;

/**
 * Class TagConfig. The tags of the string API and the profiles that format the responses.
 */
public class TagConfig implements java.io.Serializable {

    /**
     * Both lists keep insertion order and accept duplicates.
     */
    private java.util.List<Tag> _tagList = new java.util.ArrayList<Tag>();

    private java.util.List<TagProfile> _tagProfileList = new java.util.ArrayList<TagProfile>();

    public TagConfig() {
        super();
    } //-- com.pos.client.api.config.TagConfig()

    public void addTag(final Tag vTag) {
        this._tagList.add(vTag);
    } //-- void addTag(Tag)

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to size minus 1.
     */
    public Tag getTag(final int index) {
        return this._tagList.get(index);
    } //-- Tag getTag(int)

    /**
     * Returns a new array on every call; the Tag objects in it are shared.
     */
    public Tag[] getTag() {
        return this._tagList.toArray(new Tag[this._tagList.size()]);
    } //-- Tag[] getTag()

    public void addTagProfile(final TagProfile vTagProfile) {
        this._tagProfileList.add(vTagProfile);
    } //-- void addTagProfile(TagProfile)

    public TagProfile getTagProfile(final int index) {
        return this._tagProfileList.get(index);
    } //-- TagProfile getTagProfile(int)

    public TagProfile[] getTagProfile() {
        return this._tagProfileList.toArray(new TagProfile[this._tagProfileList.size()]);
    } //-- TagProfile[] getTagProfile()

}
